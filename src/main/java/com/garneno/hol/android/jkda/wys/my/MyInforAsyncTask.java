/*
 * Profile request task: each run sends a POST to the profile URL, with the result parsed into the
 * class given to the constructor and delivered to its callback.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

/**
 * 功      能: 我的界面的请求
 */
public class MyInforAsyncTask extends AsyncTask{


	public MyInforAsyncTask(Context ctx, HttpCallback callback, Class resultClass) {
		super(ctx, callback, resultClass);
	}

	@Override
	public void run() throws DatabaseException, JSONException {
		// Method and URL are set on every run, just before super.run sends the request.
		method = JztHttpMethod.POST;
		url = URLs.MY_INFOR;
		
		super.run();
	}

	

}
