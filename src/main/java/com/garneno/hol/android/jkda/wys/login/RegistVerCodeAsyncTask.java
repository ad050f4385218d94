/*
 * Asks for a registration verification code by POST. run puts the userId and userType set
 * beforehand into the inherited params and then hands over to the inherited run.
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
 * Asks by POST for the registration verification code; userId is the phone number.
 */
public class RegistVerCodeAsyncTask extends AsyncTask {

    private String userId;
    private String userType;

    public RegistVerCodeAsyncTask(Context context, HttpCallback httpCallback, Class resultClass) {
        super(context, httpCallback, resultClass);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        method = JztHttpMethod.POST;
        url = URLs.GET_VERIFICATION_CODE_THREE;
        // Both values are copied as they are. Call setUserId and setUserType before run, or null
        // goes in for the missing one.
        params.put("userId", userId);
        params.put("userType", userType);
        super.run();
    }
}
