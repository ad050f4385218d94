/*
 * Abstract AsyncTaskLoader base whose deliverResult, onStartLoading, onStopLoading and onReset
 * overrides have empty bodies, leaving subclasses to supply loadInBackground and any lifecycle
 * handling they need.
 */
package com.garneno.android.platform.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 定义基本的AsyncTaskLoader
 */
public abstract class JZTBaseLoader<D> extends AsyncTaskLoader<D> {
    
    private static final String TAG = "JZTBaseLoader";
    private D data;
    
    public JZTBaseLoader(Context context) {
        super(context);
    }
    
    @Override
    public void deliverResult(D data) {
        
    }

    @Override
    protected void onStartLoading() {
        
    }

    @Override
    protected void onStopLoading() {

    }

    @Override
    protected void onReset() {

    }
}
