/*
 * Sends a POST that asks the server to delete one picture, identified by imgId. run fills in the
 * base task's method, URL and parameter map, then hands off to the base run.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class PerfectDeltePicsAsyncTask extends AsyncTask {
	private String imgId;

	public String getImgId() {
		return imgId;
	}

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public PerfectDeltePicsAsyncTask(Context context,
			HttpCallback httpCallback, Class resultClass) {
		super(context, httpCallback, resultClass);
	}

	@Override
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.POST;
		this.url = URLs.PERFECT_DELETE_PICS;
		// imgId is read when run is called, so setImgId must come first; if it was never set, the
		// value put here is null.
		this.params.put("imgId", this.imgId);
		super.run();
	}
}
