/*
 * Submits a registered user's completed profile as a POST. run copies eight fields from the
 * RegistUserBean into the base task's parameter map and points the request at the complete-info
 * URL. It then lets the base run send it.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;

import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class PerfectInfoAsyncTask extends AsyncTask {

	private RegistUserBean registUserBean;

	public RegistUserBean getRegistUserBean() {
		return registUserBean;
	}

	public void setRegistUserBean(RegistUserBean registUserBean) {
		this.registUserBean = registUserBean;
	}

	public PerfectInfoAsyncTask(Context context, HttpCallback httpCallback,
			Class resultClass) {
		super(context, httpCallback, resultClass);
	}

	@Override
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.POST;
		this.url = URLs.COMPLETE_INFO;
		// setRegistUserBean must be called before run; with no bean, the first getter call here
		// throws a NullPointerException before any request is made.
		this.params.put("department", this.registUserBean.getDepartment());
		this.params.put("departmentPhone",
				this.registUserBean.getDepartmentPhone());
		this.params.put("good", this.registUserBean.getGood());
		this.params.put("hospital", this.registUserBean.getHospital());
		this.params.put("name", this.registUserBean.getName());
		this.params.put("rank", this.registUserBean.getRank());
		this.params.put("type", this.registUserBean.getType());
		this.params.put("userId", this.registUserBean.getUserId());
		super.run();
	}
}
