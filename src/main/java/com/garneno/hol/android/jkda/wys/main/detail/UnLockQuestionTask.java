/*
 * Sends a GET request to the unlock-question endpoint. The only parameter is the question id,
 * which is set through setQuestionId before the task runs.
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import android.app.Activity;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class UnLockQuestionTask extends AsyncTask<HttpBackResult>{
	
	private int questionId;
	
	public UnLockQuestionTask(Activity activity,HttpCallback<HttpBackResult> callback,Class clazz) {
		super(activity,callback,clazz);
	}
	
	
	public int getQuestionId() {
		return questionId;
	}


	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}


	@Override
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.GET;
		this.url = URLs.UN_LOCK_QUESTION;
		// Only the question id is sent; unlike the other tasks in this package, no account
		// parameter is added.
		this.params.put("questionId", Conv.NS(this.questionId));
		super.run();
	}
}
