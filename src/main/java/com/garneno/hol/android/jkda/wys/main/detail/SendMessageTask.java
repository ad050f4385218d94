/*
 * Posts a reply message to the reply endpoint. The caller sets every field it needs before the
 * task runs. run copies the fields into request parameters and then hands off to the platform
 * task.
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import android.app.Activity;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.db.DatabaseException;
import com.garneno.android.platform.enums.JztHttpMethod;
import com.garneno.android.platform.http.task.AsyncTask;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.constant.URLs;

import org.json.JSONException;

public class SendMessageTask extends AsyncTask<HttpBackResult>{
	
	private String message;
	private String account;
	private int questionId;
	private String audioSize;
	private String fileType;
	private String localURL;
	private String file;
	
	public SendMessageTask(Activity activity,HttpCallback<HttpBackResult> callback,Class clazz) {
		super(activity,callback,clazz);
	}
	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	
	public String getAudioSize() {
		return audioSize;
	}
	public void setAudioSize(String audioSize) {
		this.audioSize = audioSize;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getLocalURL() {
		return localURL;
	}
	public void setLocalURL(String localURL) {
		this.localURL = localURL;
	}

	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	@Override
	public void run() throws DatabaseException, JSONException {
		this.method = JztHttpMethod.POST;
		this.url = URLs.SEND_REPLAY_MESSAGE;
		// The account is sent as "healthAccount" and the message as "replyContent". The other
		// fields keep their own names.
		this.params.put("healthAccount",this.account);
		this.params.put("questionId", Conv.NS(this.questionId));
		this.params.put("replyContent", this.message);
		// These fields are put into the parameters whether or not they were set, so any unset
		// field is passed as null.
		this.params.put("audioSize", this.audioSize);
		this.params.put("fileType", this.fileType);
		this.params.put("localURL", this.localURL);
		this.params.put("file", this.file);
		super.run();
	}
}
