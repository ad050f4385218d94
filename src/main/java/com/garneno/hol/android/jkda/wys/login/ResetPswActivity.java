/*
 * Lets a user set a new password for the phone number stored earlier under the preference key
 * tempPhone, then signs in with it and opens the next screen. A tap on bt_down checks the network
 * and validates the text (6 to 14 letters or digits), then runs resetPswAsyncTask. When that
 * reply's success value passes Conv.NI and equals 1, its callback starts loginAsyncTask with the
 * same phone and password. The login callback saves the returned account data and picks the target
 * screen from passType and the isForgetPsw preference. Both requests share the one loading field,
 * and a text watcher removes spaces as they are typed.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.garneno.hol.android.jkda.wys.jpush.AliasCallback;
import com.garneno.hol.android.jkda.wys.jpush.JPushUtil;
import com.garneno.hol.android.jkda.wys.main.MainActivity;
import com.garneno.hol.android.jkda.wys.my.AccountSecurityActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.util.regex.Pattern;

/**
 * 重置密码
 */

public class ResetPswActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Password input. Its trimmed text goes to the reset request, then to the login request, and
     * after login it is saved under userPsw.
     */
    EditText et_psw;
    /**
     * Read from the tempPhone preference in initView. It is sent with both the reset and the login
     * request, and saved as userPhone after login.
     */
    String tempPhone;
    /**
     * Dialog for the request in progress. It is null until the first request, which is why every
     * dismiss first checks for null and whether it is showing.
     */
    DialogLoading loading;

    // 登录 异步任务
    LoginAsyncTask loginAsyncTask = new LoginAsyncTask(this, new HttpCallback<CommonRegistBean>() {
        // Login reply handler. When Conv.NI of the success value equals 1, it saves the account
        // data and moves on; otherwise it hides the dialog and shows the server's message.
        @Override
        public void success(CommonRegistBean httpResult) {
            if (1 == Conv.NI(httpResult.getSuccess())) {
                CommonRegistData data = httpResult.getData();
                // Five values are saved under the keys type, operator_id, userPhone, userPsw and
                // passType before any screen is chosen.
                Global.sharedPreferencesSaveOrUpdate(ResetPswActivity.this, "type", data.getType());// 状态
                Global.sharedPreferencesSaveOrUpdate(ResetPswActivity.this, "operator_id", data.getOperatorId());// 唯一标识
                Global.sharedPreferencesSaveOrUpdate(ResetPswActivity.this, "userPhone", tempPhone);// 登录电话
                Global.sharedPreferencesSaveOrUpdate(ResetPswActivity.this, "userPsw", et_psw.getText().toString().trim());// 密码
                Global.sharedPreferencesSaveOrUpdate(ResetPswActivity.this, "passType", data.getPassType());// 界面状态

                // 登录后跳转
                if (data.getPassType().equals("9")) {
                    // Reached only when passType is "9". isForgetPsw is compared with the exact
                    // string "true", so any other value takes the account-security branch.
                    String forgetPsw = Global.sharedPreferencesRead(ResetPswActivity.this, "isForgetPsw");
                    // Set to "1" before the branch, so both destinations find it stored.
                    Global.sharedPreferencesSaveOrUpdate(ResetPswActivity.this, "mainQuestionType", "1");
                    // 忘记密码
                    if ("true".equals(forgetPsw)) {
                        // The push alias is the operator id as text. The activity stays open until
                        // the alias callback answers.
                        JPushUtil.setAlias(ResetPswActivity.this, String.valueOf(data.getOperatorId()), new AliasCallback() {
                            @Override
                            public void success() {
                                if (loading != null && loading.isShowing()) {
                                    loading.dismiss();
                                }
                                Intent intent = new Intent(ResetPswActivity.this, MainActivity.class);
                                // With FLAG_ACTIVITY_CLEAR_TOP, if a MainActivity already exists
                                // in the task, the activities above it are closed instead of
                                // stacking a new copy.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void fail() {
                                if (loading != null && loading.isShowing()) {
                                    loading.dismiss();
                                }
                                Intent intent = new Intent(ResetPswActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        });

                    } else {  // 设置安全中心密码
                        if (loading != null && loading.isShowing()) {
                            loading.dismiss();
                        }
                        // Any isForgetPsw value other than "true" goes to AccountSecurityActivity
                        // instead of the main screen.
                        Intent intent = new Intent(ResetPswActivity.this, AccountSecurityActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    // Any passType other than "9" opens RegistSuccessActivity, without the
                    // clear-top flag.
                    Intent intent = new Intent(ResetPswActivity.this, RegistSuccessActivity.class);
                    startActivity(intent);
                    finish();
                }

            } else {
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
                // Rejected by the server: the toast text is the message taken from the reply.
                EmojiToast.showEmojiToast(ResetPswActivity.this, R.drawable.emoji_sad, httpResult.getMsg(), "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            // Any request failure shows the same fixed timeout text, whatever the exception was.
            EmojiToast.showEmojiToast(ResetPswActivity.this, R.drawable.emoji_sad, "服务器连接超时", "", R.layout.emoji_toast, 300);
        }

    }, CommonRegistBean.class);

    // 重置密码异步任务
    ResetPswAsyncTask resetPswAsyncTask = new ResetPswAsyncTask(this, new HttpCallback<LoginBean>() {
        // Reset reply handler. The dialog is dismissed first because a successful reset opens a
        // new one for the login at once.
        @Override
        public void success(LoginBean httpResult) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            // Only a success value of 1 goes on to login. The field is read and trimmed again, so
            // login uses the same password that was just set.
            if (1 == Conv.NI(httpResult.getSuccess())) {
                // 登陆
                httpRun(tempPhone, et_psw.getText().toString().trim());
            } else {
                EmojiToast.showEmojiToast(ResetPswActivity.this, R.drawable.emoji_sad, httpResult.getMsg(), "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            // A failed request shows a fixed message; the exception itself is not shown.
            EmojiToast.showEmojiToast(ResetPswActivity.this, R.drawable.emoji_sad, "密码修改失败", "", R.layout.emoji_toast, 300);
        }
    }, LoginBean.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resetpsw);
        initView();
    }

    @Override
    public void initView() {
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        Button bt_title_back = (Button) findViewById(R.id.bt_title_back);
        Button bt_title_right = (Button) findViewById(R.id.bt_title_right);
        // 标题-标题名
        tv_title_name.setText("重置密码");
        // 标题-返回按钮 可见
        bt_title_back.setVisibility(View.VISIBLE);
        // 标题-提交按钮 隐藏
        bt_title_right.setVisibility(View.GONE);
        bt_title_back.setOnClickListener(this);
        Button bt_down = (Button) findViewById(R.id.bt_down);
        et_psw = (EditText) findViewById(R.id.et_psw);

        et_psw.setSelection(0);
        bt_down.setOnClickListener(this);

        // 获取 注册的电话号码
        tempPhone = Global.sharedPreferencesRead(this, "tempPhone");
        // Every edit calls checkPsw with the start index of the change, so a space is handled at
        // the place where it was entered.
        et_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkPsw(start);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button and bt_down are wired to this listener. Any other id does nothing.
        switch (v.getId()) {
            case R.id.bt_title_back:
                finish();
                break;
            case R.id.bt_down:
                resetPsw();
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPsw() {
        // 网络检查
        if (SystemUtil.checkNet(this)) {
            // checkInfo shows its own toast when a check fails, so a false result needs nothing
            // more here.
            if (checkInfo()) {
                httpRun();
            }
        } else {
            // No request starts on this path, so the dismiss only matters if a dialog from an
            // earlier request is still showing.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
        }
    }

    /**
     * 找回密码二次确认 执行 http方法
     */
    private void httpRun() {
        // Trimmed the same way as in checkInfo, so the value sent is the one that passed
        // validation.
        String psw = et_psw.getText().toString().trim();
        // A new dialog is created and shown before the task runs, so the callbacks have a dialog
        // to dismiss.
        loading = new DialogLoading(this, "登录中...");
        loading.show();
        // 使用不缓存
        resetPswAsyncTask.setCacheType(CacheType.NO_CACHE);
        // An exception thrown directly by the setters or by run is handled here: the dialog is
        // hidden and VolleyErrorHelper supplies the toast text.
        try {
            resetPswAsyncTask.setTelephone(tempPhone);
            resetPswAsyncTask.setNewPwd(psw);
            resetPswAsyncTask.run();
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(ResetPswActivity.this, VolleyErrorHelper.getMessage(e, ResetPswActivity.this));
            e.printStackTrace();
        }
    }

    // 检查信息
    private boolean checkInfo() {
        // Checks run in order and stop at the first failure, so only one toast appears. For
        // example, "ab" fails the length check, and "abc12!" passes length but fails the character
        // check.
        boolean flag = true;
        String psw = et_psw.getText().toString().trim();
        // 检查密码
        if (psw.equals("")) {
            flag = false;
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "密码不能为空", "", R.layout.emoji_toast, 300);
        } else if (!(psw.length() >= 6 && psw.length() <= 14)) {
            flag = false;
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "密码6-14位", "", R.layout.emoji_toast, 200);
        } else {
            // 判断 只能为 a-z , A-Z , 0-9
            Pattern p = Pattern.compile("[A-Za-z0-9]{" + psw.length() + "}");
            // The repeat count is the password's own length and matches() must cover the whole
            // string, so only A-Z, a-z and 0-9 pass. For "abc12!" the pattern is [A-Za-z0-9]{6},
            // and the '!' fails it.
            if (!p.matcher(psw).matches()) {
                flag = false;
                EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "请输入数字或英文字母", "", R.layout.emoji_toast, 300);
            }
        }
        return flag;
    }

    /**
     * 登录
     *
     * @param phone
     * @param psw
     */
    private void httpRun(String phone, String psw) {
        // Works like the reset request. The reset callback has already dismissed its own dialog
        // before this one is created.
        loading = new DialogLoading(this, "登录中...");
        loading.show();
        // 使用不缓存
        loginAsyncTask.setCacheType(CacheType.NO_CACHE);
        // The one shared task object gets this phone and password set on it just before run.
        try {
            loginAsyncTask.setTelephone(phone);
            loginAsyncTask.setPassword(psw);

            loginAsyncTask.run();
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(ResetPswActivity.this, VolleyErrorHelper.getMessage(e, ResetPswActivity.this));
            e.printStackTrace();
        }

    }


    /**
     * 检查密码
     *
     * @param start
     */
    private void checkPsw(int start) {
        // The text is read untrimmed, so spaces at either end are found too.
        String content = et_psw.getText().toString();
        if (!StringUtil.isEmpty(content)) {
            if (content.contains(" ")) {
                // Acts only when the character at the start of the change is a space. The bound
                // check matters when text is deleted at the end, where start can equal the length.
                if (start < content.length() && content.charAt(start) == ' ') {
                    // Every space is removed, not only the new one. setText calls this watcher
                    // again, but the new text has no spaces, so the second pass does nothing.
                    content = content.replace(" ", "");
                    et_psw.setText(content.trim());
                    // The cursor goes back to where the edit began, capped at the new length. For
                    // example, "ab c" with start 2 becomes "abc", and the cursor sits at 2, before
                    // 'c'.
                    et_psw.setSelection(Math.min(start, et_psw.length()));
                    EmojiToast.showEmojiToast(ResetPswActivity.this, R.drawable.emoji_sad, "不能输入空格", "", R.layout.emoji_toast, 300);
                }
            }
        } else {
            if (content.contains(" ")) {
                et_psw.setText("");
                EmojiToast.showEmojiToast(ResetPswActivity.this, R.drawable.emoji_sad, "不能输入空格", "", R.layout.emoji_toast, 300);
            }
        }
    }
}
