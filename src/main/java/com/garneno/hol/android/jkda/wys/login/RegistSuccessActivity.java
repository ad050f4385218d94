/*
 * Screen shown after registration that polls the server for the review status of the current
 * operator. Each onResume checks the network and runs the pass-type check: a status of "9" sends
 * the user to the login screen, and anything else shows the review reason and a support phone.
 * Tapping the complete-information text fetches the registration details and opens the profile
 * completion screen with them. Both requests share the operatorId read from shared preferences in
 * onCreate and one loading-dialog field. Back, by key or by button, asks for confirmation before
 * exiting the app.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.JztApplication;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogModel;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

public class RegistSuccessActivity extends CommonActivity implements
		View.OnClickListener {
	private DialogLoading loading;
	private TextView tv_msg;
	private RegistUserBean registUserBean;
	private String operatorId;
	private TextView tv_kefu_tel;

	/**
	 * Built as a field initializer with this activity as context. Its callback decides between
	 * returning to login and opening the profile completion screen.
	 */
	RegistSuccessAsyncTask registSuccessAsyncTask = new RegistSuccessAsyncTask(
			this, new HttpCallback<CommonRegistBean>() {

				@Override
				public void success(CommonRegistBean result) {
					// Each callback closes the loading dialog first, guarding against a dialog
					// that was never created or is already closed.
					if (loading != null && loading.isShowing()) loading.dismiss();
					if (result.getSuccess() == 1) {
						CommonRegistData commonRegistData = result.getData();
						registUserBean = commonRegistData.getUserInfo();
						// Putting the literal first means a null pass type simply fails the
						// comparison instead of throwing.
						if ("9".equals(registUserBean.getPassType())) {
							EmojiToast.showEmojiToast(
									RegistSuccessActivity.this,
									R.drawable.emoji_smile, "已经审核通过!", "",
									R.layout.emoji_toast, 300);
							Intent intent = new Intent(
									RegistSuccessActivity.this,
									LoginActivity.class);
							// FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity back and
							// closes the activities above it on the stack; finish then closes this
							// screen as well.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							RegistSuccessActivity.this.finish();
						} else {
							Intent intent = new Intent(
									RegistSuccessActivity.this,
									PerfectInformationActivity.class);
							// putExtra with a custom object requires RegistUserBean to be
							// Serializable or Parcelable; this activity stays open underneath the
							// new screen.
							intent.putExtra("RegistUserBean", registUserBean);
							startActivity(intent);
						}

					} else {
						// A success flag other than 1 hides the status text and shows the server's
						// message in a toast.
						tv_msg.setVisibility(View.GONE);
						EmojiToast.showEmojiToast(RegistSuccessActivity.this,
								R.drawable.emoji_sad, result.getMsg(), "",
								R.layout.emoji_toast, 300);
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) loading.dismiss();
					tv_msg.setVisibility(View.GONE);
					EmojiToast.showEmojiToast(RegistSuccessActivity.this,
							R.drawable.emoji_sad, "注册失败", "",
							R.layout.emoji_toast, 300);
				}
			}, CommonRegistBean.class);
	/**
	 * Checks the review status. On "9" it acts like the task above; otherwise it keeps the user
	 * here and shows why.
	 */
	CheckPassTypeAsyncTask checkPassTypeAsyncTask = new CheckPassTypeAsyncTask(
			this, new HttpCallback<CheckPassTypeBean>() {

				@Override
				public void success(CheckPassTypeBean result) {
					if (loading != null && loading.isShowing()) loading.dismiss();
					if (result.getSuccess() == 1) {
						CheckPassData checkPassData = result.getData();
						if ("9".equals(checkPassData.getPassType())) {
							EmojiToast.showEmojiToast(
									RegistSuccessActivity.this,
									R.drawable.emoji_smile, "已经审核通过!", "",
									R.layout.emoji_toast, 300);
							Intent intent = new Intent(
									RegistSuccessActivity.this,
									LoginActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							RegistSuccessActivity.this.finish();
						} else {
							tv_msg.setVisibility(View.VISIBLE);
							// An empty reason or an empty support phone is replaced by fixed
							// placeholder text.
							tv_msg.setText(StringUtil.isEmpty(checkPassData
									.getPassreseaon()) ? "暂无" : checkPassData
									.getPassreseaon());
							tv_kefu_tel
									.setText(StringUtil.isEmpty(checkPassData
											.getKfTel()) ? "000-00000000"
											: checkPassData.getKfTel());
						}
					} else {
						tv_msg.setVisibility(View.GONE);
						EmojiToast.showEmojiToast(RegistSuccessActivity.this,
								R.drawable.emoji_sad, result.getMsg(), "",
								R.layout.emoji_toast, 300);
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) loading.dismiss();
					tv_msg.setVisibility(View.GONE);
					EmojiToast.showEmojiToast(RegistSuccessActivity.this,
							R.drawable.emoji_sad, "网络异常", "",
							R.layout.emoji_toast, 300);
				}
			}, CheckPassTypeBean.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_sucess);
		// initView runs before initData and before onResume, so tv_msg and tv_kefu_tel are set
		// before any callback writes to them.
		initView();
		initData();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
		Button backButton = (Button) findViewById(R.id.bt_title_back);
		Button rightButtton = (Button) findViewById(R.id.bt_title_right);
		titleTextView.setText("注册成功");
		backButton.setVisibility(TextView.VISIBLE);
		rightButtton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);

		tv_msg = (TextView) findViewById(R.id.tv_msg);
		TextView tv_perfect_information = (TextView) findViewById(R.id.tv_perfect_information);
		tv_perfect_information.setOnClickListener(this);

		tv_kefu_tel = (TextView) findViewById(R.id.tv_kefu_tel);
	}

	private void initData() {
		// operatorId is read once, here; both tasks get it just before each run, so a value
		// missing from preferences is passed on as is.
		operatorId = Global.sharedPreferencesRead(this, "operator_id");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 检测网络
		if (SystemUtil.checkNet(this)) {
			httpRun_check();
		} else {
			EmojiToast.showEmojiToast(RegistSuccessActivity.this,
					R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast,
					300);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed by returning true and replaced by the exit confirmation, so it
		// never just closes this screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			appExit();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_perfect_information:
			if (SystemUtil.checkNet(this)) {
				// httpRun is started only after a network check, the same guard onResume uses
				// before httpRun_check.
				httpRun();
			} else {
				EmojiToast.showEmojiToast(RegistSuccessActivity.this,
						R.drawable.emoji_sad, "网络异常，请检查网络", "",
						R.layout.emoji_toast, 300);
			}
			break;
		case R.id.bt_title_back:
			appExit();
			break;
		default:
			break;
		}
	}

	private void httpRun() {
		// A new dialog replaces the field on each call; the callbacks dismiss only whichever
		// dialog the field holds at that moment.
		loading = new DialogLoading(this, "获取中...");
		loading.show();
		registSuccessAsyncTask.setCacheType(CacheType.NO_CACHE);
		try {
			registSuccessAsyncTask.setOperatorId(operatorId);
			// run declares DatabaseException and JSONException, which can surface before any
			// response arrives. The catch closes the dialog and shows a message built from the
			// exception.
			registSuccessAsyncTask.run();
		} catch (Exception e) {
			if (loading != null && loading.isShowing()) loading.dismiss();
			ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
			e.printStackTrace();
		}
	}

	private void httpRun_check() {
		loading = new DialogLoading(this, "获取中...");
		loading.show();
		checkPassTypeAsyncTask.setCacheType(CacheType.NO_CACHE);
		try {
			checkPassTypeAsyncTask.setOperatorId(operatorId);
			// A failure thrown here is handled like the one in httpRun, while server-side results
			// arrive in the checkPassTypeAsyncTask callbacks.
			checkPassTypeAsyncTask.run();
		} catch (Exception e) {
			if (loading != null && loading.isShowing()) loading.dismiss();
			ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
			e.printStackTrace();
		}
	}

	private void appExit() {
		// A new confirmation dialog is built on every call, so repeated back presses stack
		// separate dialogs.
		final DialogModel exitDialog = new DialogModel(
				RegistSuccessActivity.this, "提示",
				"\t\t您确定要退出医生端吗?\t\t", null, "取消", "确定", "true");
		exitDialog.show();
		// button2 only closes the dialog, leaving the user on this screen.
		exitDialog.button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exitDialog.button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				// The cast requires the app's application class to be JztApplication; exitAPP runs
				// after the dialog is dismissed.
				JztApplication app = (JztApplication) getApplication();
				app.exitAPP();

			}
		});
	}
}
