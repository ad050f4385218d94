/*
 * Drives the account-security screens through two SMS-code flows against the test backend:
 * changing the phone number and resetting the password. Each step clicks a view, takes the Intent
 * that screen started and builds the next activity from it with open, which first checks that the
 * Intent targets the expected class. askCode is the part both flows share: it types a number,
 * reaches the code screen and enters the code the backend last issued for that number. Outcomes
 * are checked on screen and also by logging in through the backend with canLogIn.
 */
package com.garneno.hol.android.jkda.wys.my;

import static com.garneno.hol.android.jkda.wys.main.Doctor.started;
import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.login.ResetPswActivity;
import com.garneno.hol.android.jkda.wys.login.WriteVerificationCodeActivity;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails at once if the click started some other screen, before Robolectric builds it; an
        // Intent with no component throws a NullPointerException here instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the views are laid out and
        // can be read right away.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads from the decor view so that ids anywhere in the window can be found, the title bar
     * included.
     */
    private static String view(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Types the phone on the number screen and asks for the code; returns the code screen. */
    private static WriteVerificationCodeActivity askCode(ChangePhoneWriteActivity write, String phone) throws Exception {
        ((EditText) write.findViewById(R.id.et_phoneNum)).setText(phone);
        write.findViewById(R.id.bt_get_verification_code).performClick();
        WriteVerificationCodeActivity code = open(WriteVerificationCodeActivity.class, started(write));
        // The code screen masks the number. For an 11-character number such as 13912345678, it
        // keeps characters 0-2 and everything from index 7, giving 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), view(code, R.id.tv_num));
        ((EditText) code.findViewById(R.id.ed_vCode)).setText(Backend.lastCode(phone));
        // On the code screen this id is the submit button. Callers read whatever that click
        // started through started(code).
        code.findViewById(R.id.bt_get_verification_code).performClick();
        return code;
    }

    /**
     * Returns true only when the backend's JSON answer contains "success":1, so a wrong password
     * or an unknown phone gives false.
     */
    private static boolean canLogIn(String phone, String password) {
        return Backend.call("/mobile/doctorthree/docLogin.json", "telephone", phone, "password", password)
                .contains("\"success\":1");
    }

    @Test
    public void changesThePhoneBySmsCode() throws Exception {
        Session s = new Session();
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        // On entry the screen shows the session's current phone.
        assertEquals(s.phone, view(security, R.id.tv_phone));
        security.findViewById(R.id.rl_phoneNum).performClick();
        ChangePhoneActivity change = open(ChangePhoneActivity.class, started(security));
        assertEquals(s.phone, view(change, R.id.tv_change_pnohe));
        change.findViewById(R.id.bt_change_phone_submit).performClick();
        ChangePhoneWriteActivity write = open(ChangePhoneWriteActivity.class, started(change));
        assertEquals("更换手机号", view(write, R.id.tv_title_name));
        ((EditText) write.findViewById(R.id.et_phoneNum)).setText("1380013800");
        // This number has only ten digits, so it must be rejected with a format toast before any
        // code is requested.
        write.findViewById(R.id.bt_get_verification_code).performClick();
        assertEquals("手机号码格式错误", Doctor.toast());

        String phone = Backend.newPhone();
        WriteVerificationCodeActivity code = askCode(write, phone);
        Intent back = started(code);
        assertEquals("手机号修改成功", Doctor.toast());
        // Masking with the flag tests only CLEAR_TOP, so any other flags on the Intent do not
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(phone, view(open(AccountSecurityActivity.class, back), R.id.tv_phone));
        // Only the phone changed: the new number still logs in with the session's old password.
        assertTrue(canLogIn(phone, Session.PASSWORD));
    }

    @Test
    public void changesThePasswordBySmsCode() throws Exception {
        Session s = new Session();
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        security.findViewById(R.id.rl_resetPsw).performClick();
        ChangePhoneWriteActivity write = open(ChangePhoneWriteActivity.class, started(security));
        assertEquals("修改密码", view(write, R.id.tv_title_name));
        ((EditText) write.findViewById(R.id.et_phoneNum)).setText(Backend.newPhone());
        // In the password flow, a number other than the logged-in one is refused before any code
        // is sent.
        write.findViewById(R.id.bt_get_verification_code).performClick();
        assertEquals("与当前登录账号不一致", Doctor.toast());

        // The code screen reached with the session's own phone leads to the reset screen.
        ResetPswActivity reset = open(ResetPswActivity.class, started(askCode(write, s.phone)));
        ((EditText) reset.findViewById(R.id.et_psw)).setText("newpass88");
        reset.findViewById(R.id.bt_down).performClick();
        // open asserts that the reset screen started the security screen; the reset screen itself
        // is then finishing.
        open(AccountSecurityActivity.class, started(reset));
        assertTrue(reset.isFinishing());
        // The new password is also stored locally under userPsw, besides being accepted by the
        // server below.
        assertEquals("newpass88", Global.sharedPreferencesRead(s.app, "userPsw"));
        assertTrue(canLogIn(s.phone, "newpass88"));
    }
}
