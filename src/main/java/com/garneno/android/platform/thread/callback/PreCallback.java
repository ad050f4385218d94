/*
 * Called on the UI thread before a JztAsyncTask's background work.
 */
package com.garneno.android.platform.thread.callback;

/**
 * 任务开始
 */
public interface PreCallback {
	public void onPreExecute();
}
