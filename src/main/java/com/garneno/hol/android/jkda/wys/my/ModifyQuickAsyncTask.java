/*
 * Sends a POST to URLs.MODIFY_QUICK to change a quick-reply entry: its content, its id, and both
 * the current and the new group id. The caller sets the four values through the setters and then
 * calls run, which copies them into the request parameters. The base AsyncTask then performs the
 * request and reports to the HttpCallback given to the constructor.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class ModifyQuickAsyncTask extends AsyncTask{

	private String groupIdCurrent;//当前分组id
	private String groupIdNew;//修改后分组id
	private String quickContent;//快速回复内容
	private String quickId;//快速回复语id
	public String getGroupIdCurrent() {
		return groupIdCurrent;
	}
	public void setGroupIdCurrent(String groupIdCurrent) {
		this.groupIdCurrent = groupIdCurrent;
	}
	public String getGroupIdNew() {
		return groupIdNew;
	}
	public void setGroupIdNew(String groupIdNew) {
		this.groupIdNew = groupIdNew;
	}
	public String getQuickContent() {
		return quickContent;
	}
	public void setQuickContent(String quickContent) {
		this.quickContent = quickContent;
	}
	public String getQuickId() {
		return quickId;
	}
	public void setQuickId(String quickId) {
		this.quickId = quickId;
	}
	@SuppressWarnings("rawtypes")
	public ModifyQuickAsyncTask(Context context, HttpCallback httpCallback,
			Class resultClass) {
		super(context, httpCallback, resultClass);
	}

	@Override
	public void run() throws DatabaseException, JSONException {
		method = JztHttpMethod.POST;
		url = URLs.MODIFY_QUICK;
		params.put("groupIdCurrent", groupIdCurrent);
		params.put("groupIdNew", groupIdNew);
		params.put("quickContent", quickContent);
		params.put("quickId", quickId);
		super.run();
	}
}
