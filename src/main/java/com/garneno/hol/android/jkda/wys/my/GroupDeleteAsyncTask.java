/*
 * Deletes one group by id with a POST to URLs.DELETE_GROUP. The caller sets groupId, then run()
 * fills the inherited method, url and params and delegates to the base task, which reports to the
 * callback given at construction.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class GroupDeleteAsyncTask extends AsyncTask{

private String groupId;
	
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public GroupDeleteAsyncTask(Context context, HttpCallback httpCallback,
			Class resultObject) {
		super(context, httpCallback, resultObject);

	}

	@Override
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.POST;
		this.url = URLs.DELETE_GROUP;
		params.put("groupId", groupId);
		super.run();


	}
	
}
