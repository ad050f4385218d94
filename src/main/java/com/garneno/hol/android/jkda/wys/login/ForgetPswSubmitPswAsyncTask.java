package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

/**
 * Submits the phone number and the verification code by POST. With type "2" (password reset) it
 * goes to the code check; without a type it completes a phone change.
 */
public class ForgetPswSubmitPswAsyncTask extends AsyncTask {

    private String telephone;
    private String verificationCode;
    private String type;

    public ForgetPswSubmitPswAsyncTask(Context context, HttpCallback httpCallback, Class resultClass) {
        super(context, httpCallback, resultClass);
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        method = JztHttpMethod.POST;
        // Unlike type, these two values are put without a check, so both setters must be called
        // first.
        params.put("telephone", telephone);
        params.put("verificationCode", verificationCode);
        // The caller sets a type only for a password reset; a null type is never put, since
        // Volley fails a request that holds a null value.
        if ("2".equals(type)) {
            // Only the exact string "2" picks this URL; any other type, such as "3", goes to
            // MY_PHONE.
            url = URLs.VERIFICATION_CODE_SUMIT;
            params.put("type", type);
        } else {
            // No type is sent here, so this request carries only the phone and the code.
            url = URLs.MY_PHONE;
        }
        // Runs last, once url and params are final.
        super.run();
    }
}
