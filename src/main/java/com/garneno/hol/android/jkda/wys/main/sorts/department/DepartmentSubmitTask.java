/*
 * Sends a POST to the department-submit URL carrying a department id and a question id, and
 * reports through the HttpCallback given to the constructor. Callers set both ids with the setters
 * before calling run.
 */
package com.garneno.hol.android.jkda.wys.main.sorts.department;

import android.app.Activity;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class DepartmentSubmitTask extends AsyncTask<HttpBackResult> {
    private int departId;
    private int questionId;

    public DepartmentSubmitTask(Activity contxt, HttpCallback<HttpBackResult> callback,
                                Class clazz) {
        super(contxt, callback, clazz);
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        // Method, URL and parameters are filled in before super.run() so the inherited run sees
        // them. Each int goes as its decimal text, so departId 7 is sent as "7", and an id never
        // set is sent as "0".
        this.method = JztHttpMethod.POST;
        url = URLs.DEPARTMENT_SUBMIT;
        params.put("departId", "" + departId);
        params.put("questionId", "" + questionId);
        super.run();
    }


    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
