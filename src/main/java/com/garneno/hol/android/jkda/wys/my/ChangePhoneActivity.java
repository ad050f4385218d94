/*
 * Displays the phone number saved in shared preferences under userPhone and offers a button to
 * start changing it. Pressing submit writes veriCode_type to shared preferences and opens
 * ChangePhoneWriteActivity with a phone_or_psw extra, while the back button closes the screen.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;

public class ChangePhoneActivity extends  CommonActivity implements View.OnClickListener {
	
	/**
	 * @function 当前手机号码
	 */
	private TextView tv_change_pnohe;
	
	/**
	 * @function 当前登录的手机号码
	 */
	private String userPhone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_phone);
		initView();
		initdata();
	}
	
	@Override
	public void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
		Button backButton = (Button) findViewById(R.id.bt_title_back);
		Button rightButtton = (Button) findViewById(R.id.bt_title_right);
		titleTextView.setText("手机号");
		backButton.setVisibility(View.VISIBLE);
		rightButtton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		tv_change_pnohe = (TextView) findViewById(R.id.tv_change_pnohe);
		Button bt_change_phone_submit = (Button) findViewById(R.id.bt_change_phone_submit);
		bt_change_phone_submit.setOnClickListener(this);
	}
	
	private void initdata(){
		// The number is read only in onCreate, so a value changed elsewhere appears only after the
		// screen is created again.
		userPhone = Global.sharedPreferencesRead(this, "userPhone");
		tv_change_pnohe.setText(userPhone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_change_phone_submit://获取验证码
			Intent intent = new Intent(ChangePhoneActivity.this,ChangePhoneWriteActivity.class);//检测原手机号码前的验证码获取全局变量
			intent.putExtra("phone_or_psw", "true");
			// The preference is written before startActivity, so it is already stored when the
			// next screen starts; both it and the string extra "true" are passed exactly as given.
			Global.sharedPreferencesSaveOrUpdate(ChangePhoneActivity.this, "veriCode_type", "3");
			startActivity(intent);
			break;
		case R.id.bt_title_back:
			finish();
			break;

		default:
			break;
		}
		
	}
}
