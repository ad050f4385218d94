package com.garneno.android.platform.http.task;

/**
 * Receives a cached body, or "" when nothing is cached.
 */
public interface HttpCacheCallback<R> {

    /**
     * An empty string means nothing is cached, not that the body was empty.
     */
    void success(String result);

    void fail(Exception e);
}
