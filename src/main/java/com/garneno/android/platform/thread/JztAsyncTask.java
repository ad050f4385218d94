/*
 * AsyncTask whose stages hand off to optional callback objects set before execute, with the
 * background params captured at construction. Each stage checks isCancelled first, then logs and
 * swallows any exception, so a failing callback leaves a null result or a skipped step instead of
 * crashing. Running without a doCallback ends in a caught exception and a null result.
 */
package com.garneno.android.platform.thread;

import android.os.AsyncTask;
import android.util.Log;

import com.garneno.android.platform.thread.callback.DoCallback;
import com.garneno.android.platform.thread.callback.PostCallback;
import com.garneno.android.platform.thread.callback.PreCallback;
import com.garneno.android.platform.thread.callback.ProgressCallback;

public class JztAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private static final String TAG = JztAsyncTask.class.getName();
	
	//PreCallback
	private PreCallback preCallback = null;
	//耗时逻辑任务
	private DoCallback<Params, Result> doCallback = null;
	//进度更新
	private ProgressCallback<Progress> progressCallback = null;
	//完成回调
	private PostCallback<Result> postCallback = null;
	//doInBackground的参数
	private Params[] params = null;
	
	/**
	 * 构造函数
	 */
	public JztAsyncTask(Params... params){
		// Kept so AsyncTaskUtil.addTask can pass them back into execute.
		this.params = params;
	}

	@Override
	protected void onPreExecute() {
    	Log.i(TAG,"onPreExecute() called");
		try{
			//任务执行被取消
			if(this.isCancelled()){
				// A task cancelled before it starts skips the pre callback.
				return;
			}
			if(null!=this.preCallback){
				this.preCallback.onPreExecute();
			}
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
	}

	@Override
	protected Result doInBackground(Params... paramss) {
    	Log.i(TAG,"doInBackground() called");
    	Result result = null;
		try{
			if(this.isCancelled()){
				return result;
			}
			// The value returned here becomes the argument to onPostExecute on the UI thread.
			result = doCallback.doInBackground(paramss);
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Progress... progresss) {
		Log.i(TAG,"onProgressUpdate() called");
		try{
			if(this.isCancelled()){
				return;
			}
			if(null!=this.progressCallback){
				this.progressCallback.onProgressUpdate(progresss);
			}
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		Log.i(TAG,"onPostExecute() called");
		try{
			if(this.isCancelled()){
				return;
			}
			if(null!=this.postCallback){
				this.postCallback.onPostExecute(result);
			}
		}catch(Exception e){
			Log.e(TAG,e.toString());
		}
	}

	@Override
	protected void onCancelled() {
		Log.i(TAG,"onCancelled() called");
	}

	/**
	 * publishProgress is protected final, so this public wrapper lets a DoCallback report
	 * progress, which arrives in onProgressUpdate on the UI thread.
	 */
	public void publishProgresses(Progress... values){
		super.publishProgress(values);
	}
	
	public void setPreCallback(PreCallback preCallback) {
		this.preCallback = preCallback;
	}

	public void setDoCallback(DoCallback<Params, Result> doCallback) {
		this.doCallback = doCallback;
	}

	public void setProgressCallback(ProgressCallback<Progress> progressCallback) {
		this.progressCallback = progressCallback;
	}

	public void setPostCallback(PostCallback<Result> postCallback) {
		this.postCallback = postCallback;
	}

	public Params[] getParams() {
		return params;
	}

	public void setParams(Params[] params) {
		this.params = params;
	}

}
