/*
 * Lets a user enter a phone number and ask the server for a password-recovery code. A tap on the
 * code button checks the network first, then validates the number, then shows a loading dialog and
 * runs the shared forgetPswAsyncTask with type "2". Its callback closes that dialog. On a
 * successful reply it stores the phone and two flags in shared preferences and opens
 * WriteVerificationCodeActivity; on any other reply it shows a toast. The clear icon beside the
 * phone field is kept in step with the field's text by the text watcher and the focus listener.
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
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

/**
 * Description: 忘记密码
 */
public class ForgetPswActivity extends CommonActivity implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    EditText et_phoneNum;
    ImageView iv_delete;
    Button bt_get_verification_code;
    DialogLoading loading;
    /**
     * The task is built once for each activity instance and reused for every request. Its callback
     * always closes the dialog that httpRun created before it acts on the result.
     */
    ForgetPswAsyncTask forgetPswAsyncTask = new ForgetPswAsyncTask(this, new HttpCallback<ForgetPswBean>() {
        @Override
        public void success(ForgetPswBean result) {
            if (loading != null && loading.isShowing()) loading.dismiss();
            // Only a success field that Conv.NI turns into 1 counts as found; any other value
            // shows the "number not registered" toast.
            if (1 == Conv.NI(result.getSuccess())) {
                // The phone is read again from the field when the reply arrives; it is not kept
                // from the request.
                Global.sharedPreferencesSaveOrUpdate(ForgetPswActivity.this, "tempPhone", et_phoneNum.getText().toString().trim());
                Global.sharedPreferencesSaveOrUpdate(ForgetPswActivity.this, "is_get_code", "2");
                Global.sharedPreferencesSaveOrUpdate(ForgetPswActivity.this, "veriCode_type", "2");
                Intent intent = new Intent(ForgetPswActivity.this, WriteVerificationCodeActivity.class);
                // With CLEAR_TOP, if WriteVerificationCodeActivity is already in the task, the
                // activities above it are removed instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("newPhone", et_phoneNum.getText().toString().trim());
                startActivity(intent);
            } else {
                EmojiToast.showEmojiToast(ForgetPswActivity.this, R.drawable.emoji_sad, "未找到此手机号注册用户", "不能找回密码", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception e) {
            if (loading != null && loading.isShowing()) loading.dismiss();
            EmojiToast.showEmojiToast(ForgetPswActivity.this, R.drawable.emoji_sad, "验证码获取失败", "", R.layout.emoji_toast, 300);
        }
    }, ForgetPswBean.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpsw);
        initView();
        initData();
    }

    @Override
    public void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
        Button backButton = (Button) findViewById(R.id.bt_title_back);
        Button rightButtton = (Button) findViewById(R.id.bt_title_right);
        titleTextView.setText("忘记密码");
        backButton.setVisibility(View.VISIBLE);
        rightButtton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        bt_get_verification_code = (Button) findViewById(R.id.bt_get_verification_code);
        et_phoneNum.addTextChangedListener(this);
        et_phoneNum.setOnFocusChangeListener(this);
        iv_delete.setOnClickListener(this);
        bt_get_verification_code.setOnClickListener(this);
    }

    private void initData() {
        // LoginActivity passes "" from its forgot-password link and the last entered phone after
        // five failed attempts. Only a non-empty value fills the field, with the cursor placed at
        // its end.
        String errorPhone = (String) getIntent().getExtras().get("errorPhone");
        if (!StringUtil.isEmpty(errorPhone)) {
            et_phoneNum.setText(errorPhone);
            et_phoneNum.setSelection(errorPhone.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_back://返回
                finish();
                break;
            case R.id.iv_delete://右边清除
                et_phoneNum.setText("");
                break;
            case R.id.bt_get_verification_code://获取验证码
                getVeriCode();
                break;
        }
    }

    /**
     * The network is checked before the input, so an offline user sees only the network toast and
     * the number is not validated.
     */
    private void getVeriCode() {
        if (SystemUtil.checkNet(this)) {
            if (checkInfo()) {
                httpRun();
            }
        } else {
            // This closes any dialog still left over from an earlier request.
            if (loading != null && loading.isShowing()) loading.dismiss();
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
        }
    }

    /**
     * The checks run in order: empty, then digits-only with exactly 11 characters, then
     * StringUtil.isMobile. The first one that fails shows its toast and makes the method return
     * false. For example, the 10-digit "1380013800" fails the length check and shows the
     * format-error toast.
     */
    private boolean checkInfo() {
        boolean isRight = false;
        String phoneNum = et_phoneNum.getText().toString().trim();
        if (StringUtil.isEmpty(phoneNum)) {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "手机号不能为空", "", R.layout.emoji_toast, 300);
        } else if (!CharsType.isNumber(phoneNum) || phoneNum.length() != 11) {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "手机号码格式错误", "", R.layout.emoji_toast, 300);
        } else {
            if (!StringUtil.isMobile(phoneNum)) {
                EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "无效号码,请输入正确的手机号码!", "", R.layout.emoji_toast, 300);
            } else {
                isRight = true;
            }
        }
        return isRight;
    }

    /**
     * 联网方法
     */
    private void httpRun() {
        String phoneNum = et_phoneNum.getText().toString().trim();
        // Each request creates a new dialog and replaces the reference that the callbacks dismiss.
        loading = new DialogLoading(this, "发送中...");
        loading.show();
        // NO_CACHE makes every tap reach the server instead of reusing an earlier reply.
        forgetPswAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            forgetPswAsyncTask.setTelephone(phoneNum);
            forgetPswAsyncTask.setType("2");//2获取找回密码验证码
            forgetPswAsyncTask.run();
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) loading.dismiss();
            ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The icon appears only when the field gains focus while it holds non-blank text. Losing
        // focus hides it even if text remains.
        if (hasFocus && et_phoneNum.getText().toString().trim().length() > 0) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs whether or not the field has focus, so typing or clearing always shows or
        // hides the icon.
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
