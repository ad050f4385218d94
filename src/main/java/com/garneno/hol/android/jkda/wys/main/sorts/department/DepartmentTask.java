/*
 * Issues a POST to the department-list URL with no parameters of its own and hands the outcome to
 * the HttpCallback given at construction.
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

public class DepartmentTask extends AsyncTask<HttpBackResult> {

    public DepartmentTask(Activity contxt, HttpCallback<HttpBackResult> callback,
                          Class clazz) {
        super(contxt, callback, clazz);
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        // Method and URL are assigned on each call, before delegating to super.run(), which works
        // with these inherited fields.
        this.method = JztHttpMethod.POST;
        url = URLs.DEPARTMENT_LIST;
        super.run();
    }

}
