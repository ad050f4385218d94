/*
 * Carries the page number and keyword of a quick-reply search and, when run, sets up a POST to the
 * quick-search URL with them as keyName and currentPage before the base task sends it.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class QuickSearchAsyncTask extends AsyncTask {
    private String currentPage;
    private String keyName;

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public QuickSearchAsyncTask(Context context, HttpCallback httpCallback, Class resultClass) {
        super(context, httpCallback, resultClass);
    }

    @Override
    public void run() throws DatabaseException, JSONException {
        // Both values must be set before run, since they are read only here; the activity sets
        // them again for each page.
        method = JztHttpMethod.POST;
        this.url = URLs.QUICK_SEARCH;
        this.params.put("keyName", keyName);
        this.params.put("currentPage", currentPage);
        super.run();
    }
}
