/*
 * Sends the disease chosen for a question by POST. run puts both ids into params as decimal
 * strings and then calls the inherited run.
 */
package com.garneno.hol.android.jkda.wys.main.sorts.disease;

import android.app.Activity;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

/**
 * POST request that sets the disease of a question; diseaseId 0 clears it.
 */
public class DiseaseSubmitTask extends AsyncTask<HttpBackResult> {
    private int diseaseId;
    private int questionId;

    public DiseaseSubmitTask(Activity activity, HttpCallback<HttpBackResult> callback, Class clazz) {
        super(activity, callback, clazz);
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        this.method = JztHttpMethod.POST;
        url = URLs.DISEASE_SUBMIT;
        // Concatenating with an empty string gives the decimal text, so 25 becomes "25". An id
        // that was never set stays 0 and is sent as "0", which the class note says clears the
        // disease.
        params.put("diseaseId", "" + diseaseId);
        params.put("questionId", "" + questionId);
        super.run();
    }

    public void setDiseaseId(int diseaseId) {
        this.diseaseId = diseaseId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }
}
