/*
 * Receives a JztAsyncTask's result on the UI thread, unless it was cancelled.
 */
package com.garneno.android.platform.thread.callback;

/**
 * 任务完成
 */
public interface PostCallback<Result> {
	public void onPostExecute(Result result);
}
