/*
 * Posts a delete request for one quick answer through the platform AsyncTask base.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class QuickDeleteAsyncTask extends AsyncTask {
	private String quickId;

	public String getQuickId() {
		return quickId;
	}

	public void setQuickId(String quickId) {
		this.quickId = quickId;
	}

	public QuickDeleteAsyncTask(Context context, HttpCallback httpCallback,
			Class resultClass) {
		super(context, httpCallback, resultClass);
	}

	/**
	 * setQuickId must be called first, because run copies the id into params as quickId before
	 * delegating; unlike the listing task, it does not set the monopolize flag.
	 */
	@Override
	public void run() throws DatabaseException, JSONException {
		method = JztHttpMethod.POST;
		url = URLs.DELETE_QUICK;
		params.put("quickId", quickId);
		super.run();
	}

}
