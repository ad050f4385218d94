/*
 * Posts a new quick reply to the ADD_QUICK endpoint. Callers set the group id and content, then
 * call run, which fills the inherited method, url and params before handing off to the base task.
 * The callback and result class pass straight through the constructor.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class AddQuickAsyncTask extends AsyncTask {
	
	private String quickContent;
	
	private String groupId;

	/**
	 * @function 快捷回复内容
	 */
	public String getQuickContent() {
		return quickContent;
	}

	public void setQuickContent(String quickContent) {
		this.quickContent = quickContent;
	}
	
	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public AddQuickAsyncTask(Context context, HttpCallback httpCallback, Class resultClass) {
		super(context, httpCallback, resultClass);
	}

	@Override
	public void run() throws DatabaseException, JSONException {
		method = JztHttpMethod.POST;
		url = URLs.ADD_QUICK;

		// The fields are read only when run is called, so both setters must be called before it.
		params.put("groupId", groupId);
		params.put("quickContent",quickContent);
		
		super.run();
	}
	
	
	
	
}
