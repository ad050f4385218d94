/*
 * Registers a broadcast receiver for two actions and sends each broadcast to an abstract handler
 * that subclasses must implement. The receiver is registered in onCreate and unregistered in
 * onDestroy, so it lives for the activity's lifetime. The main action passes its count and type
 * extras to doMainAction. The question-detail action passes its questionId extra to
 * doQuestionDetailAction.
 */
package com.garneno.hol.android.jkda.wys.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garneno.hol.android.jkda.wys.common.CommonActivity;

/**
 * Title : ReceiverJpushActivity
 * Desc : 接收绑定Activity
 */
public abstract class ReceiverJpushActivity extends CommonActivity {
	/** 主Activity广播action*/
	public static final String MAIN_ACTION  = "com.garneno.hol.android.jkda.wys.main.MainActivity";
	/** 问题详情Activity广播action*/
	public static final String QUESTION_DETAIL_ACTION  = "com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity";

	/* 自定义广播接收器，用于接收广播中的数量*/
	private MessageReceiver mMessageReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here pairs with the unregister in onDestroy; registering again without
		// unregistering would replace mMessageReceiver and leave the earlier receiver registered.
		registerMessageReceiver();
	}

	@Override
	protected void onDestroy() {
		//解绑广播接收器
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	/**
	 * 初始化广播接收器
     */
	public void registerMessageReceiver() {
		// A new receiver object is made on each call and stored so onDestroy can unregister it.
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		//广播优先级，1000为最高优先级
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MAIN_ACTION);
		filter.addAction(QUESTION_DETAIL_ACTION);
		// The receiver is registered at runtime, so it only gets broadcasts while this activity
		// exists.
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * 广播接收类
     */
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any extra the sender omits reads as 0.
			int total = intent.getIntExtra("count", 0);
			int type = intent.getIntExtra("type", 0);
			int questionId = intent.getIntExtra("questionId", 0);
			// Each action uses only its own extras: count and type for the main action, questionId
			// for the detail action.
			if(intent.getAction().equals(MAIN_ACTION)){
				//主Activity
				doMainAction(total, type);
			}else if(intent.getAction().equals(QUESTION_DETAIL_ACTION)){
				//问题详请Activity
				doQuestionDetailAction(questionId);
			}
		}
	}

	/**
	 * 处理主Activity件接收到广播时的操作
	 * @param total		数量
	 * @param type		类型
     */
	protected abstract void doMainAction(int total, int type);

	/**
	 * 处理问题详请Activity件接收到广播时的操作
	 * @param questionId		问题ID
	 */
	protected abstract void doQuestionDetailAction(int questionId);
}
