/*
 * Account and security screen that shows the stored phone number and offers rows to change the
 * phone number or reset the password. initView wires the title bar and both rows to onClick, and
 * initdata fills the number from the "userPhone" shared preference. httpRun shows a loading
 * dialog, then sends userPhone with type "2" through forgetPswAsyncTask. Its callback closes the
 * dialog and then either stores state and opens WriteVerificationCodeActivity, or shows an error
 * toast.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.login.ForgetPswAsyncTask;
import com.garneno.hol.android.jkda.wys.login.ForgetPswBean;
import com.garneno.hol.android.jkda.wys.login.WriteVerificationCodeActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

/**
 * 账户与安全
 */
public class AccountSecurityActivity extends CommonActivity implements View.OnClickListener {

    private TextView tv_phone;
    /**
     * Read from preferences in initdata, and used later as the telephone for the request and as
     * the "newPhone" extra.
     */
    private String userPhone;
    /**
     * A new dialog is made on each httpRun. Every dismissal first checks that it is non-null and
     * showing, so a callback that arrives without a dialog does nothing to it.
     */
    private DialogLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security);
        initView();
        initdata();
    }

    @Override
    public void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
        Button backButton = (Button) findViewById(R.id.bt_title_back);
        Button rightButtton = (Button) findViewById(R.id.bt_title_right);
        titleTextView.setText("账户与安全");
        backButton.setVisibility(View.VISIBLE);
        rightButtton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        RelativeLayout rl_phoneNum = (RelativeLayout) findViewById(R.id.rl_phoneNum);
        RelativeLayout rl_resetPsw = (RelativeLayout) findViewById(R.id.rl_resetPsw);
        rl_phoneNum.setOnClickListener(this);
        rl_resetPsw.setOnClickListener(this);
    }


    private void initdata() {
        // Reads the phone number saved under the "userPhone" preference key.
        userPhone = Global.sharedPreferencesRead(AccountSecurityActivity.this, "userPhone");
        tv_phone.setText(userPhone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_phoneNum:
                // 更换手机号码
                Intent intent1 = new Intent(AccountSecurityActivity.this, ChangePhoneActivity.class);
                startActivity(intent1);
                break;
            // The "isForgetPsw" and "veriCode_type" preferences are written before the activity
            // starts, and "phone_or_psw" is passed as the string "false".
            case R.id.rl_resetPsw:
                //如果是重置密码 传个标记过去
                Global.sharedPreferencesSaveOrUpdate(this, "isForgetPsw", "false");
                // 记录类型：1 注册,2 重置
                Global.sharedPreferencesSaveOrUpdate(this,"veriCode_type","2");
                // 重置密码
                Intent intent2 = new Intent(AccountSecurityActivity.this, ChangePhoneWriteActivity.class);
                intent2.putExtra("phone_or_psw", "false");
                startActivity(intent2);
                break;
            case R.id.bt_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 请求发送验证码
     */
    private void httpRun() {
        loading = new DialogLoading(this, "发送中...");
        loading.show();
        // Caching is turned off for this request.
        forgetPswAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            forgetPswAsyncTask.setTelephone(userPhone);
            forgetPswAsyncTask.setType("2");
            // If run throws at once, the catch closes the dialog and shows a message built by
            // VolleyErrorHelper from the exception.
            forgetPswAsyncTask.run();
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }

    /**
     * Built when the activity is constructed, so every httpRun call reuses this single task and
     * its callback.
     */
    ForgetPswAsyncTask forgetPswAsyncTask = new ForgetPswAsyncTask(
            AccountSecurityActivity.this, new HttpCallback<ForgetPswBean>() {

        @Override
        public void success(ForgetPswBean result) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            // Only a success value that converts to 1 counts as success; any other value shows the
            // "no user registered with this number" toast.
            if (1 == Conv.NI(result.getSuccess())) {
                Global.sharedPreferencesSaveOrUpdate(AccountSecurityActivity.this, "userPhone", userPhone);
                // Records "is_get_code" as "2", alongside the phone number and the reset type
                // stored next.
                Global.sharedPreferencesSaveOrUpdate(AccountSecurityActivity.this, "is_get_code", "2");
                // 记录类型：1 注册,2 重置
                Global.sharedPreferencesSaveOrUpdate(AccountSecurityActivity.this,"veriCode_type","2");
                // 条转到下一个界面
                Intent intent = new Intent(AccountSecurityActivity.this, WriteVerificationCodeActivity.class);
                // The phone the code was requested for is passed on as the "newPhone" extra.
                intent.putExtra("newPhone", userPhone);
                startActivity(intent);
            } else {
                EmojiToast.showEmojiToast(AccountSecurityActivity.this, R.drawable.emoji_sad, "未找到此手机号注册用户", "不能找回密码",
                        R.layout.emoji_toast, 300);
            }

        }

        @Override
        public void fail(Exception e) {
            // Any failure reported by the task closes the dialog and shows a generic "failed to
            // get code" toast.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(AccountSecurityActivity.this, R.drawable.emoji_sad, "验证码获取失败", "",
                    R.layout.emoji_toast, 300);

        }
    }, ForgetPswBean.class);
}
