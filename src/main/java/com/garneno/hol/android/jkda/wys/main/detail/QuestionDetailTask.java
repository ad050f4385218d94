/*
 * Fetches a question's detail with a GET request. The caller sets the account, question id and
 * detail type before the task runs. run picks the endpoint from the detail type, fills in the
 * request parameters and then hands off to the platform task.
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

public class QuestionDetailTask extends AsyncTask<HttpBackResult>{
	
	private int questionId;
	private String account;
	private int detailType;
	
	public QuestionDetailTask(Activity activity,HttpCallback<HttpBackResult> callback,Class clazz) {
		super(activity,callback,clazz);
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	
	public int getDetailType() {
		return detailType;
	}

	public void setDetailType(int detailType) {
		this.detailType = detailType;
	}

	@Override
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.GET;
		// Detail type 1 uses the main question detail URL. Every other value uses the my-replay
		// detail URL.
		if(detailType==1){
			this.url = URLs.MAIN_QUESTION_DETAIL;
		}else{
			this.url = URLs.MY_REPLAY_QUESTION_DETAIL;
		}
		this.params.put("account",this.account);
		this.params.put("questionId", Conv.NS(this.questionId));
		super.run();
	}
}
