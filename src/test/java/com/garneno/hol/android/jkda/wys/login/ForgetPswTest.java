/*
 * Walks the forgotten-password flow: login screen, phone check, SMS code screen with its resend
 * countdown, new password, then the main screen. The Screens helpers type, click, read toasts and
 * open the intent each screen starts, so every step depends on the one before it. Backend supplies
 * the account and reads the codes the server sent, so the app validates real codes.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ForgetPswTest {

    /** Login → forgotten → SMS code (resent after 60 s) → new password → logged in with it. */
    @Test
    public void resetAForgottenPasswordAndLogIn() throws Exception {
        final String phone = Backend.approvedDoctor("abc123");
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.forgetPsw);
        // Reaching the forgotten-password screen already stores isForgetPsw as "true".
        Activity forget = open(next(login));
        assertEquals("true", pref("isForgetPsw"));
        assertEquals("手机号不能为空", toast(forget, R.id.bt_get_verification_code));
        // A fresh number from newPhone has no account, so the not-found toast shows.
        type(forget, R.id.et_phoneNum, Backend.newPhone());
        assertEquals("未找到此手机号注册用户", toast(forget, R.id.bt_get_verification_code));
        type(forget, R.id.et_phoneNum, phone);
        click(forget, R.id.bt_get_verification_code);
        Intent write = next(forget);
        assertEquals(phone, pref("tempPhone"));
        Activity code = open(write);
        final String first = Backend.lastCode(phone);

        // The phone is masked as its first three digits, four stars, then the digits from index 7
        // on: 13912345678 shows as 139****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(code, R.id.tv_num));
        // The resend countdown starts at 59 with the button disabled. Idling 60 s of looper time
        // runs it out and brings back the resend label.
        assertEquals("重新发送(59)", text(code, R.id.bt_time));
        assertFalse(code.findViewById(R.id.bt_time).isEnabled());
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("重新发送验证码", text(code, R.id.bt_time));
        type(code, R.id.ed_vCode, first);
        // Resending clears the typed code and restarts the countdown. The wait below polls the
        // server until it reports a code different from the first.
        click(code, R.id.bt_time);
        assertEquals("", text(code, R.id.ed_vCode));
        assertEquals("重新发送(59)", text(code, R.id.bt_time));
        Looping.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !first.equals(Backend.lastCode(phone));
            }
        });
        assertEquals("验证码不能为空", toast(code, R.id.bt_get_verification_code));
        type(code, R.id.ed_vCode, "12345");
        assertEquals("验证码错误", toast(code, R.id.bt_get_verification_code));
        // Once a new code has been sent, the first one is refused and is_get_code reads "2". After
        // the newest code passes, it reads "1".
        type(code, R.id.ed_vCode, first);
        assertEquals("验证码错误", toast(code, R.id.bt_get_verification_code));
        assertEquals("2", pref("is_get_code"));
        type(code, R.id.ed_vCode, Backend.lastCode(phone));
        click(code, R.id.bt_get_verification_code);
        Intent reset = next(code);
        assertTrue((reset.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("1", pref("is_get_code"));

        Activity resetScreen = open(reset);
        type(resetScreen, R.id.et_psw, "new 1");
        ((EditText) resetScreen.findViewById(R.id.et_psw)).getText().append(" ");
        assertEquals("new1", text(resetScreen, R.id.et_psw));
        type(resetScreen, R.id.et_psw, "new1");
        // Four characters break the 6 to 14 length rule. Eight characters pass, reach
        // MainActivity, and store the new password with passType "9".
        assertEquals("密码6-14位", toast(resetScreen, R.id.bt_down));
        type(resetScreen, R.id.et_psw, "new12345");
        click(resetScreen, R.id.bt_down);
        assertEquals(MainActivity.class.getName(), next(resetScreen).getComponent().getClassName());
        assertEquals("new12345", pref("userPsw"));
        assertEquals("9", pref("passType"));
    }
}
