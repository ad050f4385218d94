/*
 * Holds the three question counts from the count request, plus a status code and a message. Gson
 * fills the private fields by matching JSON keys to field names, so renaming a field breaks
 * parsing. MainQuestionFragment passes the result to ChangeQuestionNumListener.setQuestionNum.
 */
package com.garneno.hol.android.jkda.wys.main;

/**
 * 标题：QuestionNumBean.java
 * 描述：问题数量类
 */
public class QuestionNumBean {
	/* 新问题数量 */
	private int newQuestionCount;
	/* 提问问题数量*/
	private int questionToMeCount;
	/* 追问问题数*/
	private int addQuestionToMeCount;
	/* 状态码*/
	private int success;
	/* 消息提示*/
	private String msg;

	public int getNewQuestionCount() {
		return newQuestionCount;
	}

	public void setNewQuestionCount(int newQuestionCount) {
		this.newQuestionCount = newQuestionCount;
	}

	public int getQuestionToMeCount() {
		return questionToMeCount;
	}

	public void setQuestionToMeCount(int questionToMeCount) {
		this.questionToMeCount = questionToMeCount;
	}

	public int getAddQuestionToMeCount() {
		return addQuestionToMeCount;
	}

	public void setAddQuestionToMeCount(int addQuestionToMeCount) {
		this.addQuestionToMeCount = addQuestionToMeCount;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
