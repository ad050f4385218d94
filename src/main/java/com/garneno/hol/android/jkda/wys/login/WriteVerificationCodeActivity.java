/*
 * Lets the user enter the SMS verification code sent to a phone number passed in the launching
 * Intent, either to change the account phone or to go on to reset the password. The mode comes
 * from the "veriCode_type" shared preference. The value "2" selects the password-reset path, and
 * any other value is treated as a phone change. A 60-second TimeCount on bt_time starts when the
 * screen opens and again each time a new code is requested. Two request tasks, built once as
 * fields, carry the request: one asks for a code and one submits it. Their callbacks share the
 * loading dialog, write the result into shared preferences and choose the next screen.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Intent;
import android.os.Bundle;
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
import com.garneno.hol.android.jkda.wys.my.AccountSecurityActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.utils.TimeCount;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

public class WriteVerificationCodeActivity extends CommonActivity implements View.OnClickListener {

    TextView tv_num;
    Button bt_time;
    EditText ed_vCode;
    /**
     * The countdown for bt_time; it is replaced by a new instance whenever a new code is
     * requested, and onResume and onDestroy act on whichever instance is current.
     */
    TimeCount time;
    String newPhone;
    /**
     * Read once in initData; "2" means the password-reset flow, and any other value means the
     * phone-change flow.
     */
    String veriCode_type;
    /**
     * Shared by both requests: each request creates a new dialog here, and the callbacks dismiss
     * whichever dialog is current.
     */
    DialogLoading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_verification_code);
        initView();
        initData();
    }

    @Override
    public void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
        Button backButton = (Button) findViewById(R.id.bt_title_back);
        Button rightButtton = (Button) findViewById(R.id.bt_title_right);

        titleTextView.setText("填写验证码");
        backButton.setVisibility(View.VISIBLE);
        rightButtton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);

        tv_num = (TextView) findViewById(R.id.tv_num);
        bt_time = (Button) findViewById(R.id.bt_time);
        ed_vCode = (EditText) findViewById(R.id.ed_vCode);
        Button bt_get_verification_code = (Button) findViewById(R.id.bt_get_verification_code);

        bt_time.setOnClickListener(this);
        bt_get_verification_code.setOnClickListener(this);
    }

    private void initData(){
        // Assumes the launching Intent carries extras with a "newPhone" entry.
        newPhone = (String) getIntent().getExtras().get("newPhone");
        veriCode_type = Global.sharedPreferencesRead(this,"veriCode_type");

        if(!StringUtil.isEmpty(newPhone)){
            StringBuffer num = new StringBuffer(newPhone);
            // Masks characters 3 to 6 for display, so an 11-digit number such as 12345678901 is
            // shown as 123****8901; StringBuffer.replace needs at least 3 characters here.
            num.replace(3,7,"****");
            tv_num.setText(num);
        }
        // 60000 ms in 1000 ms steps gives 60 ticks, started as soon as the screen opens because a
        // code is taken to have just been sent.
        time = new TimeCount(60000, 1000, bt_time);
        time.start();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A successful submit stores "1" under is_get_code, so returning here stops the countdown
        // early via reset; a failure stores "2" and leaves it running.
        if(Global.sharedPreferencesRead(this,"is_get_code").equals("1")){
            time.cancel();
            time.reset();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep ticking against the button after the activity is
        // gone.
        time.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_title_back:
                this.finish();
                break;
            //获取验证码
            case R.id.bt_time:
                getVeriCode();
                break;
            //提交验证码
            case R.id.bt_get_verification_code:
                submitVeriCode();
                break;
        }
    }

    //提交验证码
    private void submitVeriCode(){
        String veriCode = ed_vCode.getText().toString().trim();

        // Input is trimmed first, so a code made only of spaces counts as empty.
        if(StringUtil.isEmpty(veriCode)){
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "验证码不能为空", "", R.layout.emoji_toast, 300);
            return;
        }
        // Only exactly 6 characters may be submitted; for example "12345" or "1234567" gets the
        // error toast and no request is made.
        if(veriCode.length() != 6){
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "验证码错误", "", R.layout.emoji_toast, 300);
            return;
        }
        this.httpRun_submit(veriCode);
    }

    private void httpRun_submit(String veriCode){
        // The dialog is shown before the network check, so the offline branch must dismiss it
        // again.
        loading = new DialogLoading(WriteVerificationCodeActivity.this, "加载中...");
        loading.show();
        if(SystemUtil.checkNet(WriteVerificationCodeActivity.this)){
            this.httpRun_submit_veriCode(veriCode);
        }else{
            if(loading != null && loading.isShowing()){
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
        }
    }

    //提交验证码跟手机号
    private void httpRun_submit_veriCode(String veriCode){
        // The same task object is reused on every submit, so each field is set again before each
        // run.
        this.forgetPswSubmitPswAsyncTask.setCacheType(CacheType.NO_CACHE);
        try{
            this.forgetPswSubmitPswAsyncTask.setTelephone(newPhone);
            this.forgetPswSubmitPswAsyncTask.setVerificationCode(veriCode);
            //重置密码
            if("2".equals(veriCode_type)){
                this.forgetPswSubmitPswAsyncTask.setType(veriCode_type);
            }
            this.forgetPswSubmitPswAsyncTask.run();
        }catch (Exception e){
            // Covers exceptions thrown while starting the request; failures reported later arrive
            // in the callback's fail instead.
            if(loading != null && loading.isShowing()){
                loading.dismiss();
            }
            ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }

    //获取验证码
    private void getVeriCode(){
        // Clears any earlier code so the user cannot resubmit a code from an older request.
        ed_vCode.setText("");
        //判断网络状态
        if(SystemUtil.checkNet(this)){
            this.httpRun_code();
        }else{
            if(loading != null && loading.isShowing()){
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
        }
    }

    private void httpRun_code(){
        // Without a phone number nothing happens: no dialog, no countdown, no request.
        if(!StringUtil.isEmpty(newPhone)){
            loading = new DialogLoading(WriteVerificationCodeActivity.this, "发送中...");
            loading.show();
            // Restarts the 60-second countdown for each new request; this new instance replaces
            // the one in time.
            time = new TimeCount(60000, 1000, bt_time);
            time.start();
            this.forgetPswAsyncTask.setCacheType(CacheType.NO_CACHE);
            try{
                this.forgetPswAsyncTask.setTelephone(newPhone);
                // Unlike submit, the code request always sends veriCode_type, so the server can
                // tell the two flows apart.
                this.forgetPswAsyncTask.setType(veriCode_type);
                this.forgetPswAsyncTask.run();
            }catch (Exception e){
                if(loading != null && loading.isShowing()){
                    loading.dismiss();
                }
                ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
                e.printStackTrace();
            }
        }
    }

    //获取验证码
    ForgetPswAsyncTask forgetPswAsyncTask = new ForgetPswAsyncTask(this, new HttpCallback<ForgetPswBean>(){
        // Callback for the code request; it only dismisses the dialog and reports errors, because
        // the countdown already started before the request.
        @Override
        public void success(ForgetPswBean result) {
            if(loading != null && loading.isShowing()){
                loading.dismiss();
            }
            // A successful result is silent; the toast appears only when the success flag, run
            // through Conv.NI, is not 1.
            if(1 != Conv.NI(result.getSuccess())){
                EmojiToast.showEmojiToast(WriteVerificationCodeActivity.this, R.drawable.emoji_sad, "验证码获取失败", "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception e) {
            if(loading != null && loading.isShowing()){
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(WriteVerificationCodeActivity.this, R.drawable.emoji_sad, "验证码获取失败", "", R.layout.emoji_toast, 300);
        }
    }, ForgetPswBean.class);

    //点击提交后，返回结果回调
    ForgetPswSubmitPswAsyncTask forgetPswSubmitPswAsyncTask = new ForgetPswSubmitPswAsyncTask(this, new HttpCallback<ForgetPswBean>(){
        // Callback for the submit request. It records the result in "is_get_code", which onResume
        // reads, and on success moves to the next screen.
        @Override
        public void success(ForgetPswBean result) {
            if(loading != null && loading.isShowing()){
                loading.dismiss();
            }
            if(1 == Conv.NI(result.getSuccess())){

                // "1" tells onResume to stop the countdown if the user comes back to this screen.
                Global.sharedPreferencesSaveOrUpdate(WriteVerificationCodeActivity.this, "is_get_code", "1");
                // The new number is saved under both "newPhone" and "userPhone" before either
                // branch below runs, so the reset-password flow writes it too.
                Global.sharedPreferencesSaveOrUpdate(WriteVerificationCodeActivity.this, "newPhone", newPhone);
                //修改用户信息中的手机号
                Global.sharedPreferencesSaveOrUpdate(WriteVerificationCodeActivity.this,"userPhone",newPhone);
                if("2".equals(veriCode_type)){
                    Intent intent = new Intent(WriteVerificationCodeActivity.this, ResetPswActivity.class);
                    // CLEAR_TOP returns to an existing instance of the target activity in the back
                    // stack, if there is one, and removes the activities above it, this one
                    // included.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else{
                    EmojiToast.showEmojiToast(WriteVerificationCodeActivity.this, R.drawable.emoji_smile, "手机号修改成功", "", R.layout.emoji_toast, 300);
                    Intent intent = new Intent(WriteVerificationCodeActivity.this, AccountSecurityActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }else{
                // "2" keeps the countdown running on resume; the toast shows the server's own
                // message.
                Global.sharedPreferencesSaveOrUpdate(WriteVerificationCodeActivity.this, "is_get_code", "2");
                EmojiToast.showEmojiToast(WriteVerificationCodeActivity.this, R.drawable.emoji_sad, result.getMsg(), "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception e) {
            if(loading != null && loading.isShowing()){
                loading.dismiss();
            }
            // A transport failure is recorded the same way as a rejected code.
            Global.sharedPreferencesSaveOrUpdate(WriteVerificationCodeActivity.this, "is_get_code", "2");
            EmojiToast.showEmojiToast(WriteVerificationCodeActivity.this, R.drawable.emoji_sad, "验证码提交失败", "", R.layout.emoji_toast, 300);
        }
    }, ForgetPswBean.class);
}
