/*
 * Base activity for screens that hold a question lock. onCreate reads detailType and questionId
 * from the extras and registers a receiver for the lock broadcast. While the activity is resumed
 * with detailType 1, it runs the LockQuestionBackground singleton for that question; onPause stops
 * it and hides any loading view or dialog. When the background task broadcasts that the lock
 * ended, the receiver shows a one-button dialog with the server message. That button saves
 * mainQuestionType as "1" and returns to MainActivity.
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.main.MainActivity;
import com.garneno.hol.android.jkda.wys.main.background.LockQuestionBackground;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.AppDialog;
import com.garneno.hol.android.jkda.wys.widget.dialog.AppDialogButtonListener;

/**
 *  锁定问题
 * 
 * 
 * 
 * <b>类描述</b>        锁定问题【Base Activity 】
 * 
 */
public class LockQuestionActivity extends CommonActivity implements AppDialogButtonListener {
    public AppDialog appDialog;
    
    public static final String LOCK_ACTION="com.garneno.hol.android.jkda.wys.lock.question"; //锁定问题广播过滤 
    public LockReceiver lockReceiver ;//锁定问题广播
    
    public int detailType=0;
    public int questionId=0;//问题Id
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            detailType = bundle.getInt("detailType");
            questionId = bundle.getInt("questionId");
        }
        
        // The receiver stays registered from create to destroy, while the lock task runs only
        // between onResume and onPause; onDestroy unregisters it.
        registerLockReceiver();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume before start, so the singleton uses this activity's context
        // and question even if another screen used it before.
        if(detailType == 1) {
            //锁定问题
            LockQuestionBackground.INSTANCE.init(this, questionId);
            LockQuestionBackground.INSTANCE.start();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        //停止锁定问题
        LockQuestionBackground.INSTANCE.stop();
        //隐藏对话框
        hideLoading();
        hideAppDialog();
    }
    
    
    /**
     * 
     * 注册锁定问题广播
     * 
     */
    public void registerLockReceiver() {
        lockReceiver = new LockReceiver();
        IntentFilter filter=new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(LOCK_ACTION); //后台锁定问题广播
        this.registerReceiver(lockReceiver, filter);
    }
 
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(lockReceiver);
    }
    
    /**
     * 
     * 锁定问题广播
     * 
     *
     */
    public class LockReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String lockMessage = intent.getStringExtra("lockMessage");
            showLockDialog("提示", lockMessage);
        }
    } 
    
    /**
     * 
     * 显示对话框
     * 
     */
    public void showLockDialog(String title, String msg) {
        // Any dialog already showing is dismissed first, so at most one is on screen; the event
        // code 6 given here is the one clickButton1 matches.
        hideAppDialog();
        appDialog = new AppDialog(this, this,title, msg, "确定", null, 
                6);
        appDialog.show();
    }
    
    /**
     * 
     * 隐藏对话框
     * 
     */
    public void hideAppDialog() {
        if(appDialog != null && appDialog.isShowing()) {
            appDialog.dismiss();
        }
    }

    @Override
    public void clickButton1(int event) {
        switch (event) {
        case 6: {
            //锁定问题的对话框        
            hideAppDialog();
            // Saved as the string "1" before going home.
            Global.sharedPreferencesSaveOrUpdate(LockQuestionActivity.this, "mainQuestionType", "1");
            //返回到首页
            Intent goHomeIntent = new Intent(LockQuestionActivity.this, MainActivity.class);
            // CLEAR_TOP closes the activities above an existing MainActivity in the task, and
            // finish closes this one in any case.
            goHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goHomeIntent);
            finish(); 
            break;
        }

        default: {
            break;
        }
        }
        
    }

    @Override
    public void clickButton2(int event) {
    }

}
