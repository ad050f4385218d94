package com.garneno.android.platform.http.task;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.dialog.DialogProcessor;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.HttpExecuter;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.cache.CachePolicyExecuter;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTTP request: subclasses set method, url and params, then call super.run(), which hands the
 * task to CachePolicyExecuter under its cache type. The result reaches httpCallback on the main
 * thread.
 */
public class AsyncTask<R> {

    public Context context;
    public HttpCallback httpCallback;
    public Class resultClass;
    public DialogProcessor dialogProcessor;
    public JztHttpMethod method;
    public String url;
    /**
     * Subclasses put their fields here in run, before calling super.run.
     */
    public Map<String, String> params = new HashMap<String, String>();
    private CacheType cacheType = CacheType.NO_CACHE;
    private boolean isMonopolize;

    public AsyncTask(Context context, HttpCallback<R> httpCallback, Class resultClass) {
        this.context = context;
        this.httpCallback = httpCallback;
        this.resultClass = resultClass;
    }

    public CacheType getCacheType() {
        return cacheType;
    }

    public void setCacheType(CacheType cacheType) {
        this.cacheType = cacheType;
    }

    /**
     * A monopolizing task first cancels the requests still pending for its context, so only its
     * own answer arrives.
     */
    public void setIsMonopolize(boolean isMonopolize) {
        this.isMonopolize = isMonopolize;
    }

    public void run() throws DatabaseException, JSONException {
        // Cancels before this task is queued, so it never cancels itself.
        if (isMonopolize) {
            HttpExecuter.getInstance().cancelAll(context);
        }
        // The dialog is shown before the request starts, so it is up even for a fast cached
        // answer.
        if (dialogProcessor != null) {
            dialogProcessor.showDialog();
        }
        // A new executer is made on each run and reads this task's fields, so method, url and
        // params must be set before this line.
        new CachePolicyExecuter(this).executeRequest();
    }
}
