/*
 * Sends a login request by POST to the login address with the telephone and password set
 * beforehand. The result goes to the callback and result class given to the constructor.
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
 * Logs in by POST with the phone number and password.
 */
public class LoginAsyncTask extends AsyncTask {

    private String telephone;
    private String password;

    public LoginAsyncTask(Context context, HttpCallback httpCallback, Class resultClass) {
        super(context, httpCallback, resultClass);
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        // Call both setters before run. The fields go into params exactly as they stand, so a
        // setter that was not called leaves null there.
        method = JztHttpMethod.POST;
        url = URLs.LOGING_THREE;
        params.put("telephone", telephone);
        params.put("password", password);
        // Called last, so the method, address and parameters above are already set when the
        // inherited run starts.
        super.run();
    }
}
