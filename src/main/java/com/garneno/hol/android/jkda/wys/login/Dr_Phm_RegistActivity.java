/*
 * Runs the first step of doctor or pharmacist registration. It collects a phone number, an SMS
 * verification code, a password typed twice and agreement consent. The phone number is sent
 * through registVerCodeAsyncTask to request a code, and a successful reply starts a 120-second
 * countdown on the code button. On "next", checkInfo validates every field and setdata snapshots
 * the phone number and password into registUserBean. nextSubmitAsyncTask then checks the code with
 * the server and, on success, hands the bean to Dr_Phm_RegistInfoActivity. Both requests share the
 * single loading dialog field, and isTimeCount decides whether typing in the phone field may
 * toggle the code button.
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
import com.garneno.hol.android.jkda.wys.utils.TimeCount120s;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

/**
 * Acts as its own click listener for the title buttons, the code button, the agreement checkbox
 * view and the agreement link, dispatching on view id in onClick.
 */
public class Dr_Phm_RegistActivity extends CommonActivity implements View.OnClickListener {
    private EditText et_phoneNum, et_vCode, et_psw1, et_psw2;
    private Button bt_vCode;
    private View iv_chech;
    /**
     * Agreement consent starts as given; initView sets the matching checked background, and
     * onClick flips this flag and the background together so they stay in step.
     */
    private Boolean isCheck = true;

    private TimeCount120s time;
    private RegistUserBean registUserBean;
    private String drType;//1:医生注册 2:药师注册
    private DialogLoading loading;
    /**
     * Becomes true once the server accepts a code request and the countdown starts, so the phone
     * watcher stops enabling or disabling bt_vCode during the countdown; it goes back to false on
     * every code-button click.
     */
    private boolean isTimeCount = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dr_phm_regist);
        initView();
        initData();
    }

    @Override
    public void initView() {
        // Assumes the launching Intent carries extras, since getExtras() returns null when there
        // are none; a DrType other than "1" or "2" leaves the title text from the layout.
        drType = getIntent().getExtras().getString("DrType");
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        Button bt_title_back = (Button) findViewById(R.id.bt_title_back);
        Button bt_title_right = (Button) findViewById(R.id.bt_title_right);
        bt_title_back.setVisibility(View.VISIBLE);
        bt_title_right.setVisibility(View.VISIBLE);
        bt_title_right.setText("下一步");
        if (!StringUtil.isEmpty(drType)) {
            if ("1".equals(drType)) {
                tv_title_name.setText("医生注册");
            } else if ("2".equals(drType)) {
                tv_title_name.setText("药师注册");
            }
        }
        et_phoneNum = (EditText) findViewById(R.id.et_phoneNum);
        et_vCode = (EditText) findViewById(R.id.et_vCode);
        bt_vCode = (Button) findViewById(R.id.bt_vCode);
        et_psw1 = (EditText) findViewById(R.id.et_psw1);
        et_psw2 = (EditText) findViewById(R.id.et_psw2);
        iv_chech = findViewById(R.id.iv_chech);
        TextView tv_agreeMent = (TextView) findViewById(R.id.tv_agreeMent);

        // Draws the box checked on start to match isCheck's initial true.
        iv_chech.setBackgroundResource(R.drawable.common_cbox_onfocus);
        iv_chech.setOnClickListener(this);
        bt_vCode.setOnClickListener(this);
        bt_title_back.setOnClickListener(this);
        bt_title_right.setOnClickListener(this);
        tv_agreeMent.setOnClickListener(this);
        addListener();
    }

    private void addListener() {
        et_phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when the trimmed number is non-empty, so a field
                // holding just spaces keeps it disabled.
                String tempPhoneNum = et_phoneNum.getText().toString().trim();
                if (!isTimeCount) {
                    if (tempPhoneNum.length() != 0) {
                        bt_vCode.setEnabled(true);
                    } else {
                        bt_vCode.setEnabled(false);
                    }
                }
            }
        });

        et_psw1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // count is how many characters were just inserted: two or more (a paste, for
                // example) only shows the format toast and leaves the text as is, exactly one is
                // checked by checkPsw, and deletions (count 0) are ignored.
                if (count >= 2) {
                    EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "密码请输入6-14位字母、数字", "", R.layout.emoji_toast, 300);
                } else if (count == 1) {
                    checkPsw(start, et_psw1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        et_psw2.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Same per-insertion rule as the first password field, applied to the confirmation
                // field.
                if (count >= 2) {
                    EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "密码请输入6-14位字母、数字", "", R.layout.emoji_toast, 300);
                } else if (count == 1) {
                    checkPsw(start, et_psw2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    private void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_vCode:
                // Clearing the flag before requesting means a failed request leaves the phone
                // watcher in charge of the button again.
                isTimeCount = false;
                getVCode();//获取验证码
                break;
            case R.id.iv_chech:
                if (isCheck) {
                    isCheck = false;
                    iv_chech.setBackgroundResource(R.drawable.common_cbox_unfocus);
                } else {
                    isCheck = true;
                    iv_chech.setBackgroundResource(R.drawable.common_cbox_onfocus);
                }
                break;
            case R.id.tv_agreeMent:
                startActivity(new Intent(this, RegistAgreeMentActivity.class));
                break;
            case R.id.bt_title_back:
                finish();
                break;
            case R.id.bt_title_right://下一步
                // Order matters: the bean is built only after validation passes and before the
                // request starts, because the success callback sends registUserBean on to the next
                // screen.
                if (checkInfo()) {
                    setdata();
                    httpRun_submit(et_vCode.getText().toString().trim());
                }
                break;
        }
    }

    private void setdata() {
        String tempPhoneNum = et_phoneNum.getText().toString().trim();
        String tempPsw1 = et_psw1.getText().toString().trim();
        // Only the first password is stored; checkInfo has already required it to equal the
        // confirmation.
        registUserBean = new RegistUserBean(tempPhoneNum, tempPsw1);
        registUserBean.setType(drType);
    }

    private void getVCode() {
        if (checkPhoneNum()) {
            if (SystemUtil.checkNet(this)) {
                httpRun_code();
            } else {
                // Dismisses a dialog that may still be showing from an earlier request before
                // telling the user the network is down.
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
                EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
            }
        }
    }

    private Boolean checkPhoneNum() {
        // The three checks run in order and only the first failure is toasted; the result is never
        // null.
        Boolean allOk = false;
        String tempPhoneNum = et_phoneNum.getText().toString().trim();
        if (StringUtil.isEmpty(tempPhoneNum)) {
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "手机号不能为空!", "", R.layout.emoji_toast, 300);
        } else if (!StringUtil.idMobleNum(tempPhoneNum)) {
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "手机号格式错误!", "", R.layout.emoji_toast, 300);
        } else if (!StringUtil.isMobile(tempPhoneNum)) {
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "无效号码,请输入正确的手机号码!", "", R.layout.emoji_toast, 300);
        } else {
            allOk = true;
        }
        return allOk;
    }

    /********* 获取手机验证码 ***********/
    RegistVerCodeAsyncTask registVerCodeAsyncTask = new RegistVerCodeAsyncTask(this, new HttpCallback<ForgetPswBean>() {
        // The task and its callback are created with the activity and reused for every code
        // request, so each run shares this callback and the loading field.
        @Override
        public void success(ForgetPswBean result) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            // A success value that converts to 1 means the code was sent; anything else shows the
            // server's message.
            if (Conv.NI(result.getSuccess()) == 1) {
                isTimeCount = true;
                // 120000 ms at 1000 ms intervals gives 120 one-second ticks, with bt_vCode handed
                // to the timer.
                time = new TimeCount120s(120000L, 1000L, bt_vCode);
                time.start();
            } else {
                EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, result.getMsg(),
                        "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "验证码获取失败", "", R.layout.emoji_toast, 300);
        }
    }, ForgetPswBean.class);

    private void httpRun_code() {
        String tempPhoneNum = et_phoneNum.getText().toString().trim();
        if (!StringUtil.isEmpty(tempPhoneNum)) {
            // Each request creates a fresh dialog and stores it in the shared field, so the
            // callbacks dismiss the latest one.
            loading = new DialogLoading(this, "发送中...");
            loading.show();
            registVerCodeAsyncTask.setCacheType(CacheType.NO_CACHE);
            try {
                registVerCodeAsyncTask.setUserId(tempPhoneNum);
                registVerCodeAsyncTask.setUserType("1");
                registVerCodeAsyncTask.run();
            } catch (Exception e) {
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }

                ToastUtil.showToast(Dr_Phm_RegistActivity.this, VolleyErrorHelper.getMessage(e, this));
                e.printStackTrace();
            }
        }
    }

    /*******
     * 下一步
     ***********/
    private Boolean checkInfo() {
        // Checks run in a fixed order and stop at the first failure: phone, code present, code
        // exactly 6 characters, both passwords present, both 6 to 14 long, both alphanumeric,
        // equal, then consent. For example, "abc12" fails the length test before its characters
        // are looked at.
        String tempPsw1 = et_psw1.getText().toString().trim();
        String tempPsw2 = et_psw2.getText().toString().trim();
        String tempCode = et_vCode.getText().toString().trim();
        if (!checkPhoneNum()) {
            return false;
        } else if (StringUtil.isEmpty(tempCode)) {
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "验证码不能为空", "", R.layout.emoji_toast, 300);
            return false;
        } else if (tempCode.length() != 6) {
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "验证码错误", "", R.layout.emoji_toast, 300);
            return false;
        } else if (StringUtil.isEmpty(tempPsw1)) {
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "密码不能为空", "", R.layout.emoji_toast, 300);
            return false;
        } else if (StringUtil.isEmpty(tempPsw2)) {
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "确认密码不能为空", "", R.layout.emoji_toast, 300);
            return false;
        } else if (tempPsw1.length() < 6 || tempPsw1.length() > 14) {
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "密码请输入6-14位字母、数字", "", R.layout.emoji_toast, 300);
            return false;
        } else if (tempPsw2.length() < 6 || tempPsw2.length() > 14) {
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "密码请输入6-14位字母、数字", "", R.layout.emoji_toast, 300);
            return false;
        } else if (!tempPsw1.matches("[A-Za-z0-9]{" + tempPsw1.length() + "}") || !tempPsw2.matches("[A-Za-z0-9]{" + tempPsw2.length() + "}")) { //英文字母数字不含其他字符
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "请输入数字或英文字母", "", R.layout.emoji_toast, 300);
            return false;
        } else if (!tempPsw1.equals(tempPsw2)) {
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "设置密码和确认密码不一致", "", R.layout.emoji_toast, 300);
            return false;
        } else if (!isCheck) {
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "请查看并同意协议政策", "", R.layout.emoji_toast, 300);
            return false;
        }
        return true;
    }

    /**
     * 校验密码只能输入大小写英文字母和数字，否则去掉刚输入的字符
     *
     * @param start 刚输入字符的位置
     * @param mEdit 密码输入框
     */
    private void checkPsw(int start, EditText mEdit) {
        String psw = mEdit.getText().toString();
        // An empty field passes without change; otherwise the same whole-string pattern as
        // checkInfo is applied to the current text.
        if (!StringUtil.isEmpty(psw) && !psw.matches("[A-Za-z0-9]{" + psw.length() + "}")) {
            char[] c = psw.toCharArray();
            // Removes every occurrence of the just-typed character, not only the one at start, and
            // then trims; for "ab#c#" with start 4, both '#' go and "abc" remains.
            mEdit.setText(psw.replace("" + c[start], "").trim());
            // The caret goes back to where the rejected character was inserted, or to the end when
            // the cleaned text is shorter.
            mEdit.setSelection(Math.min(start, mEdit.length()));
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "密码请输入6-14位字母、数字", "", R.layout.emoji_toast, 300);
        }
    }


    /**
     * 请求网络-提交-1：判断网络连接是否正常
     */
    private void httpRun_submit(String veriCode) {
        // The dialog is shown before the connectivity check, so the offline branch must dismiss it
        // again.
        loading = new DialogLoading(this, "验证中...");
        loading.show();
        if (SystemUtil.checkNet(this)) {
            httpRun_submit_veriCode(veriCode);
        } else {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
        }
    }

    /**
     * 请求网络-提交-2：判断验证码是否正确
     */
    RegistValidateAsyncTask nextSubmitAsyncTask = new RegistValidateAsyncTask(this, new HttpCallback<ForgetPswBean>() {
        @Override
        public void success(ForgetPswBean result) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }

            // On acceptance the bean built by setdata is passed on; this activity is not finished,
            // so going back returns to it.
            if (Conv.NI(result.getSuccess()) == 1) {
                Intent mIntent = new Intent(Dr_Phm_RegistActivity.this, Dr_Phm_RegistInfoActivity.class);
                mIntent.putExtra("RegistUserBean", registUserBean);
                startActivity(mIntent);
            } else {
                EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, result.getMsg(),
                        "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(Dr_Phm_RegistActivity.this, R.drawable.emoji_sad, "验证码提交失败", "",
                    R.layout.emoji_toast, 300);
        }
    }, ForgetPswBean.class);

    private void httpRun_submit_veriCode(String veriCode) {
        nextSubmitAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            // The phone number is read again from the field at send time rather than taken from
            // registUserBean.
            nextSubmitAsyncTask.setUserId(et_phoneNum.getText().toString().trim());
            nextSubmitAsyncTask.setVerificationCode(veriCode);
            nextSubmitAsyncTask.setUserType("1");
            nextSubmitAsyncTask.run();
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(Dr_Phm_RegistActivity.this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // time is only set after a successful code request, so it may be null here; cancelling it
        // stops the countdown once the activity is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
}
