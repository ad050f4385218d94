/*
 * Holds what a synchronous request needs: context, callback, expected result class, HTTP method,
 * url and form params. Unlike AsyncTask, it has no dialog and no run step of its own.
 */
package com.garneno.android.platform.http.task;

import android.content.Context;

import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.cache.CacheType;

import java.util.HashMap;
import java.util.Map;

/**
 * The request that CachePolicyExecuter.executeSyncRequest reads.
 */
public class SyncTask {

    public Context context;
    public HttpCallback httpCallback;
    public Class resultClass;
    public JztHttpMethod method;
    public String url;
    /**
     * Starts empty, so callers can put params without a null check.
     */
    public Map<String, String> params = new HashMap<String, String>();
    /**
     * With no setter in this class, getCacheType answers NO_CACHE.
     */
    private CacheType cacheType = CacheType.NO_CACHE;

    public SyncTask(Context context, HttpCallback httpCallback, Class resultClass) {
        this.context = context;
        this.httpCallback = httpCallback;
        this.resultClass = resultClass;
    }

    public CacheType getCacheType() {
        return cacheType;
    }
}
