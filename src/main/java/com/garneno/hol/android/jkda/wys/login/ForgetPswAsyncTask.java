/*
 * Builds a verification code request. The setters store telephone and type, and run fills method,
 * url and params before handing off to AsyncTask.run. The setters must therefore be called before
 * run.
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
 * Asks by POST for a verification code sent to the phone; type 2 is for a password
 * reset, 3 for a phone change.
 */
public class ForgetPswAsyncTask extends AsyncTask {

    private String telephone;
    private String type;

    public ForgetPswAsyncTask(Context context, HttpCallback httpCallback, Class resultClass) {
        super(context, httpCallback, resultClass);
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        // The request is filled here, not in the constructor. Running the task again puts the same
        // keys, which overwrite the earlier values.
        method = JztHttpMethod.POST;
        url = URLs.GET_VERIFICATION_CODE;
        params.put("telephone", telephone);
        params.put("type", type);
        // The parent cancels the context's pending requests when the task monopolizes, shows any
        // dialog, and sends through CachePolicyExecuter.
        super.run();
    }
}
