/*
 * Fetches the group list with a POST to URLs.GET_ALL_GROUP that carries a type string.
 * GroupManagerActivity sets type "0" and calls run(), which fills the inherited method, url and
 * params before delegating to the base task.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class GetAllGroupAsyncTask extends AsyncTask{
	private String type;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public GetAllGroupAsyncTask(Context context, HttpCallback httpCallback,
			Class resultObject) {
		super(context, httpCallback, resultObject);
	}

	@Override
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.POST;
		this.url = URLs.GET_ALL_GROUP;
		params.put("type", type);
		super.run();
	}

}
