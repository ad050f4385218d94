/*
 * Posts a month's income request to URLs.MY_INCOME with the yearMonth stored by setYearMonth. The
 * result and any errors go to the HttpCallback and the result class given to the constructor.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class IncomeAsyncTask extends AsyncTask {

	private String yearMonth;

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	@SuppressWarnings("rawtypes")
	public IncomeAsyncTask(Context context, HttpCallback httpCallback,
			Class resultClass) {
		super(context, httpCallback, resultClass);
	}

	@Override
	public void run() throws DatabaseException, JSONException {
		method = JztHttpMethod.POST;
		url = URLs.MY_INCOME;
		params.put("yearMonth", yearMonth);
		super.run();
	}
}
