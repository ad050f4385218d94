/*
 * Requests one page of the feedback list with a POST to URLs.MY_FEED_BACK_LISTS. The caller sets
 * currentPage as a string, then run() fills the inherited method, url and params and delegates to
 * the base task, whose callback receives the result.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class FeedBackSuggestAsyncTask extends AsyncTask {

	private String currentPage; 
	
	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public FeedBackSuggestAsyncTask(Context context, HttpCallback httpCallback,
			Class resultObject) {
		super(context, httpCallback, resultObject);

	}

	@Override
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.POST;
		this.url = URLs.MY_FEED_BACK_LISTS;
		// The page number is sent as a string exactly as set, so the caller formats it.
		params.put("currentPage", currentPage);
		super.run();


	}

}
