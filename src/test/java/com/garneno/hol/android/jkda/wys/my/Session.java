package com.garneno.hol.android.jkda.wys.my;

import android.app.Application;

import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.main.Doctor;

import org.robolectric.RuntimeEnvironment;

/**
 * A doctor logged in through the app's own login task (Doctor.login: the session cookie is in
 * COOKIE_PREFERENCE), and the stand-in calls the tests make on his behalf.
 */
class Session {

    static final String PASSWORD = Doctor.PSW;
    static final String GOOD = "高血压\n冠心病\n心律失常\n心力衰竭";

    final Application app = RuntimeEnvironment.getApplication();
    final String phone;

    /** Registers and approves a doctor (a specialty of four lines), then logs him in. */
    Session() throws Exception {
        this(Backend.registeredDoctor(PASSWORD, GOOD));
    }

    /** Approves the doctor registered with that phone (password PASSWORD), then logs him in. */
    Session(String phone) throws Exception {
        this.phone = phone;
        Backend.approve(phone);
        Doctor.login(phone);
    }

    /** Calls the app's server API as this doctor (the stand-in takes the account param for the session). */
    String api(String path, String... form) {
        // Two extra slots put the account pair ahead of the caller's arguments, which must
        // themselves be name/value pairs.
        String[] all = new String[form.length + 2];
        all[0] = "account";
        all[1] = phone;
        System.arraycopy(form, 0, all, 2, form.length);
        return Backend.call("/mobile/doctor/" + path, all);
    }

    /** A patient asks, the doctor replies, the patient evaluates (1 good, 3 bad). */
    void answered(int evaluate) {
        // The returned question id is what the reply and the evaluation below refer to.
        int id = Backend.ask("healthAccount", "p" + phone, "text", "头晕");
        api("sendReply.json", "questionId", "" + id, "replyContent", "多休息", "fileType", "0");
        Backend.call("/stub/evaluate", "questionId", "" + id, "evaluate", "" + evaluate);
    }

    /** Id (as text) of the item whose field name (e.g. "quickId") comes right before the given value. */
    static String idOf(String json, String field, String value) {
        int at = json.indexOf("\"" + value + "\"");
        // The search runs back from the value, so the nearest such field before it wins.
        // "\"quickId\":\"" is 7 + 4 = 11 characters, so start lands on the id's first character.
        // The value must occur in json.
        int start = json.lastIndexOf("\"" + field + "\":\"", at) + field.length() + 4;
        return json.substring(start, json.indexOf('"', start));
    }
}
