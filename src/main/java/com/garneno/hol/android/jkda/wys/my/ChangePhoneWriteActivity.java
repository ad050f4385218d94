/*
 * Collects a phone number, checks it and asks the server to send a verification code to it,
 * serving both the change-phone and change-password screens as picked by the phone_or_psw intent
 * extra. initdata reads the stored account phone and code type and sets the title and hint. A
 * button tap runs getVeriCode, which checks the network, then checkInfo, then httpRun. httpRun
 * opens a loading dialog and runs the shared forgetPswAsyncTask, whose callback closes the dialog
 * and, on success, saves the number and opens the code-entry screen.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.login.CharsType;
import com.garneno.hol.android.jkda.wys.login.ForgetPswAsyncTask;
import com.garneno.hol.android.jkda.wys.login.ForgetPswBean;
import com.garneno.hol.android.jkda.wys.login.WriteVerificationCodeActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

/**
 * 修改手机号/修改密码,输入获取验证码的手机号
 */
public class ChangePhoneWriteActivity extends CommonActivity implements
		TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
	TextView titleTextView;
	ImageView iv_delete;
	EditText et_phoneNum;
	/**
	 * The value "true" in phone_or_psw gives the change-phone title, and only "false" makes
	 * checkInfo require the logged-in number; veriCode_type comes from preferences and is sent as
	 * the request type.
	 */
	String phone_or_psw, veriCode_type;
	/**
	 * Account phone read from preferences, compared with the input only in password mode.
	 */
	private String userPhone;

	// 发送验证码返回数据
	private DialogLoading loading;
	/**
	 * Built once with the activity and reused for every tap; both callback branches close whatever
	 * dialog the loading field holds when the reply arrives.
	 */
	ForgetPswAsyncTask forgetPswAsyncTask = new ForgetPswAsyncTask(this,
			new HttpCallback<ForgetPswBean>() {
				@Override
				public void success(ForgetPswBean result) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}

					// The server marks success with a value that Conv.NI turns into 1; any other
					// value shows the server's msg and stays on this screen.
					if (1 == Conv.NI(result.getSuccess())) {
						// The number is read again from the field at reply time, so the saved
						// tempPhone and the newPhone extra are the field's current trimmed text.
						Global.sharedPreferencesSaveOrUpdate(
								ChangePhoneWriteActivity.this, "tempPhone",
								et_phoneNum.getText().toString().trim());
						Global.sharedPreferencesSaveOrUpdate(
								ChangePhoneWriteActivity.this, "is_get_code",
								"2");

						Intent intent = new Intent(
								ChangePhoneWriteActivity.this,
								WriteVerificationCodeActivity.class);
						intent.putExtra("newPhone", et_phoneNum.getText()
								.toString().trim());
						startActivity(intent);
					} else {
						EmojiToast.showEmojiToast(
								ChangePhoneWriteActivity.this,
								R.drawable.emoji_sad, result.getMsg(), "",
								R.layout.emoji_toast, 300);
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					EmojiToast.showEmojiToast(ChangePhoneWriteActivity.this,
							R.drawable.emoji_sad, "验证码获取失败", "",
							R.layout.emoji_toast, 300);
				}
			}, ForgetPswBean.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changephone_write);
		initView();
		initdata();
	}

	@Override
	public void initView() {
		titleTextView = (TextView) findViewById(R.id.tv_title_name);
		Button backButton = (Button) findViewById(R.id.bt_title_back);
		Button rightButtton = (Button) findViewById(R.id.bt_title_right);
		backButton.setVisibility(View.VISIBLE);
		rightButtton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);

		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
		Button bt_get_verification_code = (Button) findViewById(R.id.bt_get_verification_code);

		iv_delete.setOnClickListener(this);
		et_phoneNum.setOnFocusChangeListener(this);
		et_phoneNum.addTextChangedListener(this);
		bt_get_verification_code.setOnClickListener(this);
	}

	private void initdata() {
		userPhone = Global.sharedPreferencesRead(this, "userPhone");
		veriCode_type = Global.sharedPreferencesRead(this, "veriCode_type");
		// getExtras() must return a bundle here, so callers have to start this screen with the
		// phone_or_psw extra.
		phone_or_psw = getIntent().getExtras().getString("phone_or_psw");
		if ("true".equals(phone_or_psw)) {
			titleTextView.setText("更换手机号");
			et_phoneNum.setHint("输入新手机号");
		} else {
			titleTextView.setText("修改密码");
			et_phoneNum.setHint("输入手机号");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_delete:
			et_phoneNum.setText("");
			break;
		case R.id.bt_get_verification_code:
			getVeriCode();
			break;
		case R.id.bt_title_back:
			finish();
			break;
		}

	}

	/**
	 * 先判断是否联网，确定操作
	 */
	private void getVeriCode() {
		if (SystemUtil.checkNet(ChangePhoneWriteActivity.this)) {
			if (checkInfo()) {
				httpRun();
			}
		} else {
			// With no network no request is built; this only closes a dialog still showing from an
			// earlier request.
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			EmojiToast.showEmojiToast(ChangePhoneWriteActivity.this,
					R.drawable.emoji_sad, "网络异常，请检查网络", "",
					R.layout.emoji_toast, 300);
		}
	}

	/**
	 * 发送验证码的业务操作
	 */
	private void httpRun() {

		String phoneNum = et_phoneNum.getText().toString().trim();

		// A new dialog replaces the field on each tap, and the callback closes whichever one the
		// field holds.
		loading = new DialogLoading(this, "发送中...");
		loading.show();
		// Set on each run because the same task object serves every tap.
		forgetPswAsyncTask.setCacheType(CacheType.NO_CACHE);
		try {
			// 获取校验码
			forgetPswAsyncTask.setTelephone(phoneNum);
			forgetPswAsyncTask.setType(veriCode_type);
			forgetPswAsyncTask.run();
		} catch (Exception e) {
			// Errors thrown while starting the request land here, not in fail(), so the dialog is
			// closed and a message derived from the exception is shown.
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(ChangePhoneWriteActivity.this,
					VolleyErrorHelper.getMessage(e, this));

			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the trimmed input is non-empty, all digits with length 11, accepted
	 * by StringUtil.isMobile, and, in password mode, equal to the stored account phone; each
	 * failing check shows its own toast. For example "1380013" has 7 digits and reaches the
	 * format-error branch.
	 */
	private boolean checkInfo() {
		boolean flag = true;
		String phoneNUm = et_phoneNum.getText().toString().trim();

		if (phoneNUm.equals("")) {
			EmojiToast.showEmojiToast(ChangePhoneWriteActivity.this,
					R.drawable.emoji_sad, "手机号不能为空", "", R.layout.emoji_toast,
					300);
			flag = false;

		} else if (CharsType.isNumber(phoneNUm) && (phoneNUm.length() == 11)) {
			if (!StringUtil.isMobile(phoneNUm)) {
				EmojiToast.showEmojiToast(
						ChangePhoneWriteActivity.this,
						R.drawable.emoji_sad,
						"无效号码,请输入正确的手机号码!",
						"", R.layout.emoji_toast, 300);
				flag = false;
			} else {
				// Only the password flow is tied to the logged-in number; the change-phone flow
				// accepts any valid mobile.
				if ("false".equals(phone_or_psw)) {

					if (!phoneNUm.equals(userPhone)) {
						EmojiToast.showEmojiToast(
								ChangePhoneWriteActivity.this,
								R.drawable.emoji_sad, "与当前登录账号不一致", "",
								R.layout.emoji_toast, 300);
						flag = false;
					}

				}
			}
		} else {
			EmojiToast.showEmojiToast(ChangePhoneWriteActivity.this,
					R.drawable.emoji_sad, "手机号码格式错误", "", R.layout.emoji_toast,
					300);
			flag = false;
		}
		return flag;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Trimmed length is used here but raw length in onTextChanged, so a field of only spaces
		// hides the icon on focus yet shows it while typing.
		if (hasFocus
				&& et_phoneNum.getText().toString().trim().length() > 0) {
			iv_delete.setVisibility(View.VISIBLE);
		} else {
			iv_delete.setVisibility(View.GONE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the clear icon whenever the field holds any character, whatever the focus.
		if (s.length() > 0) {
			iv_delete.setVisibility(View.VISIBLE);
		} else {
			iv_delete.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
