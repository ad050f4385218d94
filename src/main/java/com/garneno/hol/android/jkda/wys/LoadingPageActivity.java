/*
 * Splash screen that decides where the user goes next. On create it asks the update service for a
 * new version when a network is available; declining or dismissing the prompt, finding no update,
 * or having no network all lead to jump, which fires the handler after 3 seconds. The handler
 * reads isExit and passType from shared preferences: only when isExit is "false" and passType is
 * "9" does it try an automatic login with the stored phone and password, otherwise it opens
 * LoginActivity. The login callback writes the returned account fields back to preferences and
 * routes to MainActivity, RegistSuccessActivity or LoginActivity.
 */
package com.garneno.hol.android.jkda.wys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.jpush.AliasCallback;
import com.garneno.hol.android.jkda.wys.jpush.JPushUtil;
import com.garneno.hol.android.jkda.wys.login.CommonRegistBean;
import com.garneno.hol.android.jkda.wys.login.CommonRegistData;
import com.garneno.hol.android.jkda.wys.login.LoginActivity;
import com.garneno.hol.android.jkda.wys.login.LoginAsyncTask;
import com.garneno.hol.android.jkda.wys.login.RegistSuccessActivity;
import com.garneno.hol.android.jkda.wys.main.MainActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

/**
 * @ClassName: LoadingPageActivity
 * @Description: 启动页
 */
public class LoadingPageActivity extends CommonActivity {

    /**
     * Created with the activity; httpRun configures and runs it once stored credentials are found.
     */
    LoginAsyncTask loginAsyncTask = new LoginAsyncTask(this, new HttpCallback<CommonRegistBean>() {

        @Override
        public void success(CommonRegistBean result) {
            // The reply counts as successful when Conv.NI of its success field equals 1; anything
            // else leads to the login screen.
            if (1 == Conv.NI(result.getSuccess())) { // 返回成功
                CommonRegistData commonRegistData = result.getData();
                // Phone and password are read here and written back unchanged below, next to the
                // new account fields.
                String phoneNum = Global.sharedPreferencesRead(LoadingPageActivity.this, "userPhone");
                String psw = Global.sharedPreferencesRead(LoadingPageActivity.this, "userPsw");

                Global.sharedPreferencesSaveOrUpdate(LoadingPageActivity.this, "type", commonRegistData.getUserType());
                Global.sharedPreferencesSaveOrUpdate(LoadingPageActivity.this, "userPhone", phoneNum);
                Global.sharedPreferencesSaveOrUpdate(LoadingPageActivity.this, "userPsw", psw);
                Global.sharedPreferencesSaveOrUpdate(LoadingPageActivity.this, "passType", commonRegistData.getPassType());
                // Writing "false" lets the handler try the automatic login again on the next
                // launch.
                Global.sharedPreferencesSaveOrUpdate(LoadingPageActivity.this, "isExit", "false");
                Global.sharedPreferencesSaveOrUpdate(LoadingPageActivity.this, "operator_id", commonRegistData.getOperatorId());
                // passType "9" is the same value the handler requires before it starts an
                // automatic login.
                if (commonRegistData.getPassType().equals("9")) {
                	Global.sharedPreferencesSaveOrUpdate(LoadingPageActivity.this,
							"mainQuestionType", "1");
					// 注册Alias
					JPushUtil.setAlias(LoadingPageActivity.this,
							commonRegistData.getOperatorId() + "",
							new AliasCallback() {

								// Both alias outcomes open MainActivity, so a failed alias
								// registration does not keep the user out.
								@Override
								public void success() {
									Intent intent = new Intent(
											LoadingPageActivity.this,
											MainActivity.class);
									startActivity(intent);
									finish();

								}

								@Override
								public void fail() {
									
								    Intent intent = new Intent(
											LoadingPageActivity.this,
											MainActivity.class);
									startActivity(intent);
									finish();

								}
							});

				} else {
					// Any other passType opens RegistSuccessActivity instead of the main screen.
					Intent intent = new Intent(LoadingPageActivity.this, RegistSuccessActivity.class);
					startActivity(intent);
					finish();
				}
            } else {
                Intent intent = new Intent(LoadingPageActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }

        // A failed request opens the login screen, the same as a reply without success 1.
        @Override
        public void fail(Exception e) {
            Intent intent = new Intent(LoadingPageActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }, CommonRegistBean.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_page);
        // Navigation starts from inside the update check, so nothing moves on until that check
        // ends or is skipped.
        getUpdataInfo();

    }

    /**
     * 跳转效果
     */
    private void jump() {
        // After 3,000 ms a message with what = 100 is sent; handleMessage does not check what, so
        // any message routes the same way.
        handler.postDelayed(new Runnable() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = 100;
                handler.sendMessage(msg);
            }
        }, 3000);
    }

    /**
     * 检查更新
     */
    private void getUpdataInfo() {
        // With no network the update check is skipped and jump runs straight away.
        if (SystemUtil.checkNet(this)) {
            PgyUpdateManager.register(this, new UpdateManagerListener() {

                @Override
                public void onUpdateAvailable(final String result) {
                    final AppBean bean = getAppBeanFromString(result);
                    new AlertDialog.Builder(LoadingPageActivity.this).setTitle("更新")
                            .setMessage("检测到新版本, 立即更新吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming starts the download and does not call jump, so
                                    // the splash stays open.
                                    startDownloadTask(LoadingPageActivity.this, bean.getDownloadURL());
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Choosing cancel continues to the normal routing.
                                    jump();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {

                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Dismissing the dialog with back also continues, so the
                                    // splash cannot get stuck there.
                                    jump();
                                }
                            })
                            .show();
                }

                @Override
                public void onNoUpdateAvailable() {
                    jump();
                }
            });
        } else {
            jump();
        }

    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Values are read when the message arrives, not when the delay was scheduled.
            String isExit = Global.sharedPreferencesRead(LoadingPageActivity.this, "isExit");
            String passType = Global.sharedPreferencesRead(LoadingPageActivity.this, "passType");
            // Only isExit equal to "false" can lead on to an automatic login; a missing value
            // opens LoginActivity.
            if ("false".equals(isExit)) {
                if (!StringUtil.isEmpty(passType) && "9".equals(passType)) {
                    httpRun();
                } else {
                    startActivity(new Intent(LoadingPageActivity.this, LoginActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(LoadingPageActivity.this, LoginActivity.class));
                finish();
            }

            super.handleMessage(msg);
        }

        ;
    };

    // 请求HTTP的方法
    private void httpRun() {

        String phoneNum = Global.sharedPreferencesRead(LoadingPageActivity.this, "userPhone");
        String psw = Global.sharedPreferencesRead(LoadingPageActivity.this, "userPsw");

        // Either credential missing sends the user to log in by hand instead of sending an empty
        // request.
        if (StringUtil.isEmpty(phoneNum) || StringUtil.isEmpty(psw)) {
            startActivity(new Intent(LoadingPageActivity.this, LoginActivity.class));
            finish();
        } else {

            // NO_CACHE makes each launch check the stored credentials with the server instead of
            // reusing an earlier reply.
            loginAsyncTask.setCacheType(CacheType.NO_CACHE);
            try {
                loginAsyncTask.setTelephone(phoneNum);
                loginAsyncTask.setPassword(psw);
                loginAsyncTask.run();
            } catch (Exception e) {
                startActivity(new Intent(LoadingPageActivity.this, LoginActivity.class));
                finish();
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed runnable and messages, so no navigation runs after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
