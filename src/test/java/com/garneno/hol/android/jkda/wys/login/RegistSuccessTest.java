/*
 * Tests the registration status screen. After a registered doctor logs in, the screen loads the
 * hotline and a prompt line, leads to the profile screen with the user bean, and sends the user
 * back to login once the backend approves the account. The second test covers an unknown operator
 * and the exit dialog, where confirming finishes both screens and calls System.exit(0). A
 * SecurityManager that turns exit into an exception catches that call.
 */
package com.garneno.hol.android.jkda.wys.login;

import static com.garneno.hol.android.jkda.wys.login.Screens.click;
import static com.garneno.hol.android.jkda.wys.login.Screens.next;
import static com.garneno.hol.android.jkda.wys.login.Screens.open;
import static com.garneno.hol.android.jkda.wys.login.Screens.pref;
import static com.garneno.hol.android.jkda.wys.login.Screens.text;
import static com.garneno.hol.android.jkda.wys.login.Screens.lastToast;
import static com.garneno.hol.android.jkda.wys.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RegistSuccessTest {

    /** The status with the reason and the hotline; on to the profile; once approved, back to the login screen. */
    @Test
    public void statusProfileAndApproval() throws Exception {
        String phone = Backend.registeredDoctor("abc123");
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.et_phoneNum, phone);
        type(login, R.id.et_psw, "abc123");
        click(login, R.id.login);
        // Built with a controller, so the screen can be paused and resumed after approval.
        ActivityController<RegistSuccessActivity> controller =
                Robolectric.buildActivity(RegistSuccessActivity.class, next(login)).setup();
        final RegistSuccessActivity status = controller.get();
        // The hotline loads after the screen opens, so the test waits for its text before checking
        // it.
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(status, R.id.tv_kefu_tel).isEmpty();
            }
        });
        assertEquals("400-000-0000", text(status, R.id.tv_kefu_tel));
        assertEquals(View.VISIBLE, status.findViewById(R.id.tv_msg).getVisibility());
        assertTrue(text(status, R.id.tv_msg).startsWith("请完善资料"));

        click(status, R.id.tv_perfect_information);
        Intent profile = next(status);
        assertEquals(PerfectInformationActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the user bean with passType 1 and the name the backend
        // registered.
        RegistUserBean bean = profile.getParcelableExtra("RegistUserBean");
        assertEquals("1", bean.getPassType());
        assertEquals("张医生", bean.getName());

        // The approval is only seen on the next resume, which the pause and resume below trigger.
        Backend.approve(phone);
        controller.pause();
        controller.resume();
        Intent back = next(status);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings the existing login screen to the front, and the status screen finishes
        // itself.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(status.isFinishing());
    }

    /** Back asks before leaving; "确定" ends the app (all its screens, then the process). */
    @Test
    public void exitDialog() throws Exception {
        // Login is opened first, so the exit can be shown to finish it as well.
        LoginActivity login = open(LoginActivity.class, null);
        // An operator id the backend does not know.
        pref("operator_id", "999999");
        final RegistSuccessActivity status = open(RegistSuccessActivity.class, null);
        // An unknown operator: no reason line, the server's message.
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.findViewById(R.id.tv_msg).getVisibility() == View.GONE;
            }
        });
        assertEquals("用户不存在", lastToast());

        // Sends the back key straight to onKeyDown, which shows the exit dialog rather than
        // finishing.
        status.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        DialogModel dialog = (DialogModel) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.messageText)).getText().toString().contains("您确定要退出医生端吗?"));
        // button2 only dismisses the dialog; the screen stays.
        dialog.button2.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(status.isFinishing());

        // The title back button shows the same dialog.
        click(status, R.id.bt_title_back);
        dialog = (DialogModel) ShadowDialog.getLatestDialog();
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, including restoring the previous manager, while
        // checkExit turns System.exit into an exception carrying the code, so the test JVM keeps
        // running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                throw new SecurityException("exit " + code);
            }
        });
        try {
            dialog.button3.performClick();
            // Reached only if the click returned without calling System.exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally, so later tests run with the previous manager.
            System.setSecurityManager(before);
        }
        // Both screens were finished before the exit call.
        assertTrue(login.isFinishing() && status.isFinishing());
    }
}
