/*
 * Receives values passed to publishProgresses, on the UI thread, unless cancelled.
 */
package com.garneno.android.platform.thread.callback;

/**
 * 进度更新
 */
public interface ProgressCallback<Progress> {
	public void onProgressUpdate(Progress... progresss);
}
