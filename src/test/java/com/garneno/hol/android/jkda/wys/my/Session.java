package com.garneno.hol.android.jkda.wys.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garneno.android.platform.Looping;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.login.CommonRegistBean;
import com.garneno.hol.android.jkda.wys.login.LoginAsyncTask;
import com.garneno.hol.android.jkda.wys.utils.Global;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * A doctor logged in through the app's own login task (so the session cookie is in
 * COOKIE_PREFERENCE), and the stand-in calls the tests make on his behalf.
 */
class Session {

    static final String PASSWORD = "abc123";
    static final String GOOD = "高血压\n冠心病\n心律失常\n心力衰竭";

    final Application app = RuntimeEnvironment.getApplication();
    final String phone = Backend.newPhone();

    /** Registers and approves a doctor (a specialty of four lines), then logs him in. */
    Session() throws Exception {
        Backend.call("/mobile/doctorthree/getCodeThree.json", "userId", phone, "userType", "1");
        Backend.call("/mobile/doctorthree/codeValidateThree.json", "userId", phone, "verificationCode",
                Backend.lastCode(phone), "userType", "1");
        Backend.call("/mobile/doctorthree/docRegistered.json", "userId", phone, "password", PASSWORD, "type", "1",
                "name", "张医生", "hospital", "人民医院", "department", "101", "rank", "3", "departmentPhone", "",
                "brief", "", "good", GOOD);
        Backend.approve(phone);
        final Object[] got = {null};
        LoginAsyncTask login = new LoginAsyncTask(app, new HttpCallback<CommonRegistBean>() {
            @Override
            public void success(CommonRegistBean result) {
                got[0] = result.getSuccess();
            }

            @Override
            public void fail(Exception e) {
                got[0] = e;
            }
        }, CommonRegistBean.class);
        login.setCacheType(CacheType.NO_CACHE);
        login.setTelephone(phone);
        login.setPassword(PASSWORD);
        login.run();
        Looping.until(() -> got[0] != null);
        assertEquals("1", String.valueOf(got[0]));
        Global.sharedPreferencesSaveOrUpdate(app, "userPhone", phone);
    }

    /** Calls the app's server API as this doctor (the stand-in takes the account param for the session). */
    String api(String path, String... form) {
        String[] all = new String[form.length + 2];
        all[0] = "account";
        all[1] = phone;
        System.arraycopy(form, 0, all, 2, form.length);
        return Backend.call("/mobile/doctor/" + path, all);
    }

    /** A patient asks, the doctor replies, the patient evaluates (1 good, 3 bad). */
    void answered(int evaluate) {
        int id = Backend.ask("healthAccount", "p" + phone, "text", "头晕");
        api("sendReply.json", "questionId", "" + id, "replyContent", "多休息", "fileType", "0");
        Backend.call("/stub/evaluate", "questionId", "" + id, "evaluate", "" + evaluate);
    }

    /** Id (as text) of the item whose field name (e.g. "quickId") comes right before the given value. */
    static String idOf(String json, String field, String value) {
        int at = json.indexOf("\"" + value + "\"");
        int start = json.lastIndexOf("\"" + field + "\":\"", at) + field.length() + 4;
        return json.substring(start, json.indexOf('"', start));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void until(Callable<Boolean> condition) throws Exception {
        Looping.until(condition);
    }

    /** Waits for the screen to start another one and returns its intent. */
    static Intent started(final Activity screen) throws Exception {
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** First line of the latest EmojiToast. */
    static String toast() {
        return ShadowToast.getLatestToast() == null ? null : text(ShadowToast.getLatestToast().getView(), R.id.tv_content1);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
