/*
 * Submits a registration verification code by POST. The three setters fill userId,
 * verificationCode and userType. run then copies them into the inherited params under the same
 * names and calls the inherited run.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

/**
 * Checks the registration verification code by POST.
 */
public class RegistValidateAsyncTask extends AsyncTask {

    private String userId;
    private String verificationCode;
    private String userType;

    public RegistValidateAsyncTask(Context context, HttpCallback httpCallback, Class resultClass) {
        super(context, httpCallback, resultClass);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        method = JztHttpMethod.POST;
        url = URLs.VERIFICATION_CODE_SUMIT_THREE;
        // All three values go in as the setters left them. Any setter that was not called leaves
        // its field null here.
        params.put("userId", userId);
        params.put("verificationCode", verificationCode);
        params.put("userType", userType);
        // Comes after method, url and params are filled, so the inherited run starts with all
        // three in place.
        super.run();
    }
}
