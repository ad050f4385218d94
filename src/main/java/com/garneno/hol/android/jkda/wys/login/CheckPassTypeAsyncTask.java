/*
 * Posts operatorId to URLs.CHECK_PASSTYPE through the platform AsyncTask, handing the callback and
 * resultClass to the base task. Call setOperatorId before run, since run puts whatever the field
 * holds at that moment, null if it was never set.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class CheckPassTypeAsyncTask extends AsyncTask {

    private String operatorId;

    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public CheckPassTypeAsyncTask(Context context, HttpCallback httpCallback,
            Class resultClass) {
        super(context, httpCallback, resultClass);
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        this.method = JztHttpMethod.POST;
        this.url = URLs.CHECK_PASSTYPE;
        this.params.put("operatorId", operatorId);
        // Method, url and params are filled in before the base run so that it sees them.
        super.run();
    }

}
