/*
 * Does a JztAsyncTask's background work and returns what onPostExecute receives.
 */
package com.garneno.android.platform.thread.callback;

/**
 * 当前完成耗时任务
 */
public interface DoCallback<Params, Result> {
	public Result doInBackground(Params... paramss);
}
