/*
 * Turns a filled RegistUserBean into a POST to the registration URL. Sending and parsing are left
 * to the platform AsyncTask, whose callback receives objects of the class given to the
 * constructor. The bean must be set with setRegistUserBean before run, because run reads it
 * without a null check.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class Dr_Phm_RegistInfoAsyncTask extends AsyncTask {
	
	private RegistUserBean registUserBean;
	
	public RegistUserBean getRegistUserBean() {
		return registUserBean;
	}

	public void setRegistUserBean(RegistUserBean registUserBean) {
		this.registUserBean = registUserBean;
	}

	public Dr_Phm_RegistInfoAsyncTask(Context context,
			HttpCallback httpCallback, Class resultClass) {
		super(context, httpCallback, resultClass);
	}
	
	/**
	 * Sets the method, URL and all ten form parameters before super.run(), which sends the
	 * request, so they must be in place first. Each field that StringUtil.isEmpty reports as empty
	 * is sent as "", so all ten keys are present. A pharmacist's department, for example, goes out
	 * as "".
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.POST;
		this.url = URLs.REGISETED;
		this.params.put("brief", StringUtil.isEmpty(this.registUserBean.getBrief()) ? "" : this.registUserBean.getBrief());
		this.params.put("department", StringUtil.isEmpty(this.registUserBean.getDepartment()) ? "" : this.registUserBean.getDepartment());
		this.params.put("departmentPhone", StringUtil.isEmpty(this.registUserBean.getDepartmentPhone()) ? "" : this.registUserBean.getDepartmentPhone());
		this.params.put("good", StringUtil.isEmpty(this.registUserBean.getGood()) ? "" : this.registUserBean.getGood());
		this.params.put("hospital", StringUtil.isEmpty(this.registUserBean.getHospital()) ? "" : this.registUserBean.getHospital());
		this.params.put("name", StringUtil.isEmpty(this.registUserBean.getName()) ? "" : this.registUserBean.getName());
		this.params.put("password", StringUtil.isEmpty(this.registUserBean.getPassword()) ? "" : this.registUserBean.getPassword());
		this.params.put("rank", StringUtil.isEmpty(this.registUserBean.getRank()) ? "" : this.registUserBean.getRank());
		this.params.put("type", StringUtil.isEmpty(this.registUserBean.getType()) ? "" : this.registUserBean.getType());
		// userId is the same value the activity later saves as userPhone after a successful
		// registration.
		this.params.put("userId", StringUtil.isEmpty(this.registUserBean.getUserId()) ? "" : this.registUserBean.getUserId());
		super.run();
	}
}
