/*
 * Login screen that fills the phone and password fields from the "userPhone" and "userPsw"
 * preferences, which are written again after each successful login. A tap on the login button runs
 * a network check, then checkInfo, then doLogin and httpRun, which starts the shared
 * loginAsyncTask. On success it saves the user fields. If passType is not "9" it opens
 * RegistSuccessActivity; if it is "9" it sets a push alias and then opens MainActivity. Rejected
 * server replies and some local password errors raise errorCount, and checkError sends the user to
 * ForgetPswActivity on the fifth. Further links open password recovery and two kinds of
 * registration.
 */
package com.garneno.hol.android.jkda.wys.login;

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
import com.garneno.hol.android.jkda.wys.jpush.AliasCallback;
import com.garneno.hol.android.jkda.wys.jpush.JPushUtil;
import com.garneno.hol.android.jkda.wys.main.MainActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

/**
 * Description: 登录
 */
public class LoginActivity extends CommonActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private EditText et_phoneNum, et_psw;
    ImageView iv_delete;
    Button login;
    DialogLoading loading;
    /**
     * This counts failures since the last reset. It lives only in this instance and goes back to 0
     * only inside checkError when it reaches 5.
     */
    private int errorCount = 0;

    /**
     * This holds the trimmed password sent by httpRun. The success callback stores this value, not
     * the current field text.
     */
    String psw;
    /**
     * checkInfo and httpRun both set this. The success callback saves it and checkError passes it
     * on as errorPhone.
     */
    private String phoneNUm;

    /**
     * The task is created once and reused for each login. Its callback closes the dialog before it
     * branches on the reply.
     */
    LoginAsyncTask loginAsyncTask = new LoginAsyncTask(this, new HttpCallback<CommonRegistBean>() {
        @Override
        public void success(CommonRegistBean result) {
            String msg;
            if (loading != null && loading.isShowing()) loading.dismiss();
            if (1 == Conv.NI(result.getSuccess())) {
                CommonRegistData commonRegistData = result.getData();
                Global.sharedPreferencesSaveOrUpdate(LoginActivity.this, "type", commonRegistData.getUserType());
                Global.sharedPreferencesSaveOrUpdate(LoginActivity.this, "isExit", "false");
                Global.sharedPreferencesSaveOrUpdate(LoginActivity.this, "userPhone", phoneNUm);
                Global.sharedPreferencesSaveOrUpdate(LoginActivity.this, "userPsw", psw);
                Global.sharedPreferencesSaveOrUpdate(LoginActivity.this, "passType", commonRegistData.getPassType());
                Global.sharedPreferencesSaveOrUpdate(LoginActivity.this, "operator_id", commonRegistData.getOperatorId());

                // Only passType "9" leads to the main screen after the alias is set. Any other
                // value opens RegistSuccessActivity and finishes the login screen at once.
                if (!commonRegistData.getPassType().equals("9")) {
                    Intent intent = new Intent(LoginActivity.this, RegistSuccessActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Global.sharedPreferencesSaveOrUpdate(LoginActivity.this, "mainQuestionType", "1");
                    // The operator id is turned into a string for the alias. Success and fail both
                    // open MainActivity and finish, so a failed alias never blocks login; the
                    // dismiss calls do nothing here because the dialog was already closed above.
                    JPushUtil.setAlias(LoginActivity.this, commonRegistData.getOperatorId() + "", new AliasCallback() {
                        @Override
                        public void success() {
                            if (loading != null && loading.isShowing()) loading.dismiss();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void fail() {
                            if (loading != null && loading.isShowing()) loading.dismiss();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            } else {
                // The server's own message is shown, and the rejection counts toward the limit of
                // five.
                msg = result.getMsg();
                EmojiToast.showEmojiToast(LoginActivity.this, R.drawable.emoji_sad, msg, "", R.layout.emoji_toast, 300);
                errorCount++;
                checkError();
            }
        }

        @Override
        public void fail(Exception e) {
            // A transport failure shows a timeout toast and does not add to errorCount.
            if (loading != null && loading.isShowing()) loading.dismiss();
            EmojiToast.showEmojiToast(LoginActivity.this, R.drawable.emoji_sad, "服务器连接超时", "", R.layout.emoji_toast, 300);
        }
    }, CommonRegistBean.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        initView();
        initdata();
    }

    @Override
    public void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
        Button backButton = (Button) findViewById(R.id.bt_title_back);
        Button rightButtton = (Button) findViewById(R.id.bt_title_right);
        titleTextView.setText("登录");
        // The back button is hidden, and onClick has no case for it.
        backButton.setVisibility(View.GONE);
        rightButtton.setVisibility(View.GONE);
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        et_psw = (EditText) findViewById(R.id.et_psw);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        TextView forgetPsw = (TextView) findViewById(R.id.forgetPsw);
        TextView doctor_registration = (TextView) findViewById(R.id.doctor_registration);
        TextView pharmacist_registration = (TextView) findViewById(R.id.pharmacist_registration);
        login = (Button) findViewById(R.id.login);
        et_phoneNum.setOnFocusChangeListener(this);
        et_phoneNum.addTextChangedListener(this);
        iv_delete.setOnClickListener(this);
        login.setOnClickListener(this);
        forgetPsw.setOnClickListener(this);
        doctor_registration.setOnClickListener(this);
        pharmacist_registration.setOnClickListener(this);
        // The start index of each edit is passed to checkPsw, which uses it to find a space that
        // was just typed.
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

    private void initdata() {
        // Filling the phone here fires onTextChanged, which enables the login button and shows the
        // clear icon when a number was saved.
        String phoneNum = Global.sharedPreferencesRead(this, "userPhone");
        // This local value hides the psw field of the same name; the field is set only by httpRun.
        String psw = Global.sharedPreferencesRead(this, "userPsw");
        if (!StringUtil.isEmpty(phoneNum)) {
            et_phoneNum.setText(phoneNum);
            et_phoneNum.setSelection(phoneNum.length());
        }
        if (!StringUtil.isEmpty(psw)) {
            et_psw.setText(psw);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete://右边清除
                et_phoneNum.setText("");
                break;
            case R.id.login:
                Login();
                break;
            case R.id.forgetPsw:
                // The "isForgetPsw" flag is set to "true" before recovery opens, and errorPhone is
                // "" so the recovery screen starts with an empty field.
                Global.sharedPreferencesSaveOrUpdate(this, "isForgetPsw", "true");//更新是否是找回密码
                Intent intent = new Intent(this, ForgetPswActivity.class);
                intent.putExtra("errorPhone","");
                startActivity(intent);
                break;
            case R.id.doctor_registration:
                // Both registration links open the same activity and differ only in the DrType
                // extra, "1" or "2".
                Intent doctorIntent = new Intent(this, Dr_Phm_RegistActivity.class);
                doctorIntent.putExtra("DrType", "1");
                startActivity(doctorIntent);
                break;
            case R.id.pharmacist_registration:
                Intent pharmacistIntent = new Intent(this, Dr_Phm_RegistActivity.class);
                pharmacistIntent.putExtra("DrType", "2");
                startActivity(pharmacistIntent);
                break;
        }
    }

    /**
     * As on the recovery screen, a missing network is reported before any input is checked.
     */
    private void Login() {
        if (SystemUtil.checkNet(this)) {
            if (checkInfo()) {
                doLogin();
            }
        } else {
            if (loading != null && loading.isShowing()) loading.dismiss();
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
        }
    }

    /**
     * 登录操作
     */
    private void doLogin() {
        httpRun();
    }

    /**
     * 联网方法
     */
    private void httpRun() {
        // Both values are copied into fields so the asynchronous success callback can save exactly
        // what was sent.
        phoneNUm = et_phoneNum.getText().toString().trim();
        psw = et_psw.getText().toString().trim();
        loading = new DialogLoading(this, "登录中...");
        loading.show();
        loginAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            loginAsyncTask.setTelephone(phoneNUm);
            loginAsyncTask.setPassword(psw);
            loginAsyncTask.run();
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) loading.dismiss();
            ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }

    /**
     * 校验输入信息
     */
    private boolean checkInfo() {
        boolean isRight = false;
        phoneNUm = et_phoneNum.getText().toString().trim();
        String psw = et_psw.getText().toString().trim();
        if (phoneNUm.equals("")) {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "用户名不能为空", "", R.layout.emoji_toast, 300);
        } else if (!CharsType.isNumber(phoneNUm) || phoneNUm.length() != 11) {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "手机号码格式错误", "", R.layout.emoji_toast, 300);
        } else {
            if (psw.equals("")) {
                EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "密码不能为空", "", R.layout.emoji_toast, 300);
            } else if (!StringUtil.isMobile(phoneNUm)) {
                EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "无效号码,请输入正确的手机号码!", "", R.layout.emoji_toast, 300);
            } else if (psw.length() < 6 || psw.length() > 14) {
                EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "手机号或密码错误", "", R.layout.emoji_toast, 200);
                errorCount++;
                checkError();
            } else if (!psw.matches("[A-Za-z0-9]{" + psw.length() + "}")) {
                EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "请输入数字或英文字母", "", R.layout.emoji_toast, 300);
                errorCount++;
                checkError();
            } else {
                isRight = true;
            }
        }
        return isRight;

    }

    /**
     * 校验错误达到5次，则跳到忘记密码页面
     */
    private void checkError() {
        if (errorCount == 5) {
            Global.sharedPreferencesSaveOrUpdate(LoginActivity.this, "isForgetPsw", "true"); //更新是否是找回密码
            Intent intent = new Intent();
            intent.putExtra("errorPhone",phoneNUm);
            // With CLEAR_TOP, an existing ForgetPswActivity in the task is reused rather than a
            // second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setClass(this, ForgetPswActivity.class);
            startActivity(intent);
            errorCount = 0;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // This uses the same rule as the recovery screen: the clear icon shows only with focus and
        // non-blank phone text.
        if (hasFocus && et_phoneNum.getText().toString().trim().length() > 0) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only the phone field uses this watcher, so the login button's enabled state depends on the
     * phone text alone; a blank password is caught later by checkInfo.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            login.setEnabled(true);
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            login.setEnabled(false);
            iv_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 校验密码，输入空格时去除空格并提示不能输入空格
     */
    private void checkPsw(int start) {
        // The text is read untrimmed, so a space typed at either end is still seen here.
        String psw = et_psw.getText().toString();
        if (StringUtil.isEmpty(psw)) {
            if (psw.contains(" ")) {
                et_psw.setText("");
                EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "不能输入空格", "", R.layout.emoji_toast, 300);
            }
        } else {
            // Spaces are removed only when the character at the edit's start is a space. For
            // example, typing a space after "abc" gives "abc " with start 3, and the field becomes
            // "abc". The setText call fires this watcher again, but the new text has no spaces, so
            // it does not loop.
            if (psw.contains(" ") && start < psw.length() && ' ' == psw.charAt(start)) {
                psw = psw.replace(" ", "");
                et_psw.setText(psw.trim());
                // Math.min keeps the cursor inside the shorter text. In the "abc" example it gives
                // min(3, 3) = 3.
                et_psw.setSelection(Math.min(start, et_psw.length()));
                EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "不能输入空格", "", R.layout.emoji_toast, 300);
            }
        }
    }
}
