/*
 * Posts a paged request for quick answers, for either one group or the general list, through the
 * platform AsyncTask base. Callers set the page, group id and group flag before the task runs,
 * since run reads them only then.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class QuickAnswerAsyncTask extends AsyncTask {
	private String groupId;
	private String currentPage;
	private boolean isAllGroup;
	
	/**
	 * Starts in non-group mode, so the general endpoint is used unless setIsAllGroup(true) is
	 * called.
	 */
	public QuickAnswerAsyncTask(Context context, HttpCallback httpCallback,
			Class resultClass) {
		super(context, httpCallback, resultClass);
		this.isAllGroup = false;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public boolean isAllGroup() {
		return isAllGroup;
	}

	public void setIsAllGroup(boolean isAllGroup) {
		this.isAllGroup = isAllGroup;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Fills the inherited method, url and params before delegating. groupId is sent only in group
	 * mode, currentPage in both modes, and the task is marked monopolize before super.run.
	 */
	@Override
	public void run() throws DatabaseException, JSONException {
		method = JztHttpMethod.POST;
		if(isAllGroup){
			url = URLs.MY_QUICK_ANSWER_BY_GROUPNAME;
			params.put("groupId", groupId);
		}else{
			url =URLs.MY_QUICK_ANSWER;
		}
		params.put("currentPage", currentPage);
		super.setIsMonopolize(true);
		super.run();
	}

}
