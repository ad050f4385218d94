/*
 * Sets a new password by POST. run puts the telephone and newPwd, set through the setters, into
 * the inherited params, then calls the inherited run.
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
 * Sets a new password for the phone number by POST.
 */
public class ResetPswAsyncTask extends AsyncTask {

    private String telephone;
    private String newPwd;

    public ResetPswAsyncTask(Context context, HttpCallback httpCallback, Class resultClass) {
        super(context, httpCallback, resultClass);
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        method = JztHttpMethod.POST;
        url = URLs.RESET_PSW_SUBMIT;
        // Both setters must come before run. A value that was never set is null here, and it is
        // put into params all the same.
        params.put("telephone", telephone);
        params.put("newPwd", newPwd);
        super.run();
    }
}
