package com.garneno.android.platform.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a button; the label uses its own counter starting at 60, not millisUntilFinished,
 * so it matches only one-second ticks.
 */
public class TimeCountUtil extends CountDownTimer{
	 //计数器
	 private int time = 60;
   	 //button
	 private Button button;
    
	/**
	 * millisinFuture 倒计时总时长，countDownInterval 倒计时的间隔，
	 * button 显示验证码的按钮
	 */
	public TimeCountUtil(long millisinFuture, long countDownInterval,Button button) {
		super(millisinFuture, countDownInterval);
		this.button = button;
	}
	
	/**
	 * 恢复按钮的状态并重置计数器
	 */
	@Override
	public void onFinish() {  // 如果计时完毕
		button.setText("重新发送验证码");
		button.setClickable(true);
		button.setEnabled(true);
		
		// Reset so the next start counts from 60 again.
		time = 60;
	}

	/**
	 * Restores the button and resets the counter, for a countdown stopped early with cancel.
	 */
	public void reset(){
		button.setText("重新发送验证码");
		button.setClickable(true);
		button.setEnabled(true);
		time = 60;
	}
	
	/**
	 * 每个计时间隔执行一次，显示剩余的秒数
	 */
	@Override
	public void onTick(long millisUntilFinished) {//计时过程
		
		button.setEnabled(false);  //防止重复点击
		button.setClickable(false);
		
		time--;
		button.setText("重新发送(" +time+ ")");
	}

	public void finishTmie(){
		// Runs one tick by hand: disables the button and drops the counter by one.
		onTick(60 * 1000);
	}
}
