/*
 * Fetches the registration details for an operator as a POST to the GET_VERINFO URL. run puts the
 * operatorId into the base task's parameter map, then calls the base run.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class RegistSuccessAsyncTask extends AsyncTask {
	@Override
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.POST;
		this.url = URLs.GET_VERINFO;
		// operatorId is read when run is called, so setOperatorId must come first; declaring the
		// field below run makes no difference in Java.
		this.params.put("operatorId", this.operatorId);
		super.run();
	}

	private String operatorId;

	public String getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(String operatorId) {
		this.operatorId = operatorId;
	}

	public RegistSuccessAsyncTask(Context context, HttpCallback httpCallback,
			Class resultClass) {
		super(context, httpCallback, resultClass);
	}
}
