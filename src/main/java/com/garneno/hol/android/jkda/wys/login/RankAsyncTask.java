/*
 * Requests rank data as a POST, sending the single type value set through setType in the parameter
 * map before delegating to the base task's run.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class RankAsyncTask extends AsyncTask {
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public RankAsyncTask(Context context, HttpCallback httpCallback,
			Class resultClass) {
		super(context, httpCallback, resultClass);
	}

	@Override
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.POST;
		this.url = URLs.RANK;
		// type is read when run is called, so setType must come first; if it was never set, it is
		// still null here.
		this.params.put("type", type);
		super.run();
	}
}
