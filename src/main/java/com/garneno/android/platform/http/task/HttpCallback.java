package com.garneno.android.platform.http.task;

/**
 * Result of an HTTP task, delivered on the main thread.
 */
public interface HttpCallback<R> {

    void success(R result);

    /**
     * Called on the main thread as well, so it may touch views.
     */
    void fail(Exception e);
}
