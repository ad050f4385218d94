/*
 * Requests the disease list as a POST to URLs.DISEASE_LIST with a single "key" parameter. The
 * parsed HttpBackResult goes to the callback given to the constructor. run reads the key field
 * when it is called, so setKey must come first.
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

public class DiseaseTask extends AsyncTask<HttpBackResult> {
    /**
     * Sent as the "key" POST parameter.
     */
    private String key;

    public DiseaseTask(Activity activity, HttpCallback<HttpBackResult> httpCallback, Class clazz) {
        super(activity, httpCallback, clazz);
    }
    @Override
    public void run() throws DatabaseException, JSONException {
        method = JztHttpMethod.POST;
        this.url = URLs.DISEASE_LIST;
        params.put("key", key);
        super.run();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
