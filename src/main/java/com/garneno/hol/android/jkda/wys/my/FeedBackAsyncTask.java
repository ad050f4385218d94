/*
 * Posts one feedback message. The caller sets content, then run() fills the inherited method, url
 * and params with a POST to URLs.MY_FEED_BACK and delegates to the base task, which reports to the
 * HttpCallback given in the constructor.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class FeedBackAsyncTask extends AsyncTask {
	
	private String content;
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public FeedBackAsyncTask(Context context, HttpCallback httpCallback,
			Class resultObject) {
		super(context, httpCallback, resultObject);

	}

	@Override
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.POST;
		this.url = URLs.MY_FEED_BACK;
		// run() reads content at call time, so setContent must come first.
		params.put("content", content);
		super.run();

	}

}
