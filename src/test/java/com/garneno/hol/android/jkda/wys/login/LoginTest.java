/*
 * Exercises the login screen and the splash's auto-login against accounts that Backend creates on
 * the server, reading stored values through Screens.pref. login() opens a fresh LoginActivity,
 * types the phone and password, clicks login and returns the intent the screen started. The tests
 * check where a login leads, the order of the input checks with the errors that end at the reset
 * screen, and what the splash does with stored credentials.
 */
package com.garneno.hol.android.jkda.wys.login;

import static com.garneno.hol.android.jkda.wys.login.Screens.click;
import static com.garneno.hol.android.jkda.wys.login.Screens.next;
import static com.garneno.hol.android.jkda.wys.login.Screens.open;
import static com.garneno.hol.android.jkda.wys.login.Screens.pref;
import static com.garneno.hol.android.jkda.wys.login.Screens.text;
import static com.garneno.hol.android.jkda.wys.login.Screens.toast;
import static com.garneno.hol.android.jkda.wys.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.LoadingPageActivity;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static Intent login(String phone, String password) throws Exception {
        LoginActivity screen = open(LoginActivity.class, null);
        type(screen, R.id.et_phoneNum, phone);
        type(screen, R.id.et_psw, password);
        click(screen, R.id.login);
        return next(screen);
    }

    /** Approved: the session is stored, pushes go to the operator, the main screen; else the status screen. */
    @Test
    public void approvedReachesMainUnapprovedTheRegistrationStatus() throws Exception {
        String approved = Backend.approvedDoctor("abc123");
        // An approved account reaches MainActivity and stores the phone, the password, passType
        // "9", isExit "false" and mainQuestionType "1".
        assertEquals(MainActivity.class.getName(), login(approved, "abc123").getComponent().getClassName());
        assertEquals(approved, pref("userPhone"));
        assertEquals("abc123", pref("userPsw"));
        assertEquals("9", pref("passType"));
        assertEquals("false", pref("isExit"));
        assertEquals("1", pref("mainQuestionType"));
        // The alias saved in the jpush_stand_in preferences must equal the stored operator_id,
        // which binds pushes to this login.
        assertEquals(pref("operator_id"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("jpush_stand_in", 0).getString("alias", null));

        String registered = Backend.registeredDoctor("abc123");
        // An account not yet approved reaches RegistSuccessActivity instead, with passType "1".
        assertEquals(RegistSuccessActivity.class.getName(), login(registered, "abc123").getComponent().getClassName());
        assertEquals("1", pref("passType"));
    }

    /** The checks in their order; the password ones and the server's refusals count to five errors. */
    @Test
    public void checksAndFiveErrorsLeadToTheResetScreen() throws Exception {
        String phone = Backend.approvedDoctor("abc123");
        LoginActivity screen = open(LoginActivity.class, null);
        EditText psw = (EditText) screen.findViewById(R.id.et_psw);
        // The button stays disabled until the phone field holds any text, even blanks, which then
        // fail as an empty user name.
        assertTrue(!screen.findViewById(R.id.login).isEnabled());
        type(screen, R.id.et_phoneNum, "   ");
        assertTrue(screen.findViewById(R.id.login).isEnabled());
        assertEquals("用户名不能为空", toast(screen, R.id.login));
        // The checks run in order: empty phone, phone format (ten digits fail), empty password,
        // then the server's answer for an unknown eleven-digit number.
        type(screen, R.id.et_phoneNum, "1380013800");
        assertEquals("手机号码格式错误", toast(screen, R.id.login));
        type(screen, R.id.et_phoneNum, "12345678901");
        assertEquals("密码不能为空", toast(screen, R.id.login));
        type(screen, R.id.et_psw, "abc123");
        assertEquals("无效号码,请输入正确的手机号码!", toast(screen, R.id.login));
        type(screen, R.id.et_phoneNum, phone);
        // An appended space is dropped, and "abc 12" followed by a space reads "abc12".
        psw.getText().append(" ");
        assertEquals("abc123", psw.getText().toString());
        type(screen, R.id.et_psw, "abc 12");
        psw.getText().append(" ");
        assertEquals("abc12", psw.getText().toString());
        type(screen, R.id.et_psw, "ab c");
        psw.getText().delete(3, 4);
        assertEquals("ab ", psw.getText().toString());
        type(screen, R.id.et_psw, "abc12");
        // The server refuses a wrong password with this toast, and "abc12#" fails the character
        // rule.
        assertEquals("手机号或密码错误", toast(screen, R.id.login));
        type(screen, R.id.et_psw, "abc12#");
        assertEquals("请输入数字或英文字母", toast(screen, R.id.login));
        type(screen, R.id.et_psw, "abc124");
        assertEquals("手机号或密码错误", toast(screen, R.id.login));
        assertEquals("手机号或密码错误", toast(screen, R.id.login));
        // After these refusals no screen has started yet. The next one starts ForgetPswActivity
        // with the phone in errorPhone, which the reset screen puts into its phone field.
        assertEquals(null, org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity());
        assertEquals("手机号或密码错误", toast(screen, R.id.login));
        Intent reset = next(screen);
        assertEquals(ForgetPswActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals(phone, reset.getStringExtra("errorPhone"));
        assertEquals("true", pref("isForgetPsw"));
        assertEquals(phone, text(open(reset), R.id.et_phoneNum));
    }

    /** The start logs in with what the last login stored; a changed password leads to the login screen. */
    @Test
    public void autoLoginAtStart() throws Exception {
        String phone = Backend.approvedDoctor("abc123");
        // Stores what a successful login would store, so the splash has credentials to try.
        pref("userPhone", phone);
        pref("userPsw", "abc123");
        pref("passType", "9");
        pref("isExit", "false");
        LoadingPageActivity splash = open(LoadingPageActivity.class, null);
        // Idling three seconds of looper time runs the splash's delay. Auto-login then reaches
        // MainActivity, finishes the splash and sets the push alias as a manual login does.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(pref("operator_id"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("jpush_stand_in", 0).getString("alias", null));

        // A stored password that the server no longer accepts sends the splash to LoginActivity.
        pref("userPsw", "old123");
        splash = open(LoadingPageActivity.class, null);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}
