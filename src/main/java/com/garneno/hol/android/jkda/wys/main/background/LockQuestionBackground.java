/*
 * Keeps a question locked on the server while the user works on it. A singleton holds the question
 * id and context set by init. start launches a timer that fires at once and then every 8 seconds;
 * on each tick that finds a network connection, it hands a keep-lock request to a small thread
 * pool. A result with success code 1 is only logged. Code 2 stops the timer and, when one of six
 * listed screens is in front, broadcasts the server message so that screen can show it. init must
 * run before start, because the tasks read the fields it sets.
 */
package com.garneno.hol.android.jkda.wys.main.background;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.common.JztHttp;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *  锁定问题
 * 
 * 
 * 
 * <b>类描述</b>        锁定问题【管理类】
 * 
 */
public class LockQuestionBackground {
    
    //每8s同步一次
    private static final int SYNC_PERID = 8 * 1000;
    //最大线程池
    private static final int MAX_THREAD_POOL_SIZE = 3;

    //问题管理单例
    public static final LockQuestionBackground INSTANCE = new LockQuestionBackground();
 
    
    //HTTP
    private JztHttp jztHttp;
    //问题Id
    private int questionId;
    //上下文对象
    private Context context;
    
    //定时器
    private Timer timer;
    //同步线程池
    private ExecutorService executor;
    
    
    /**
     * 
     * 初始化
     * @param context
     */
    public void init(Context context, int questionId) {
        // A new HTTP helper is built on every init, and queued tasks read this field only when
        // they run, so later ticks use the most recent context.
        jztHttp = new JztHttp(context);
        this.questionId = questionId;
        this.context = context;
    }
    
    
    /**
     * 
     * 定时保持问题锁定
     * 
     */
    public synchronized void start() {
        // The timer doubles as the running flag: a second start while running does nothing. stop
        // sets it back to null so a later start builds a fresh timer and pool, because a cancelled
        // Timer cannot take new tasks.
        if (timer == null) {
            
            timer = new Timer();
            executor = Executors.newFixedThreadPool(MAX_THREAD_POOL_SIZE);
            
            // A delay of 0 sends the first keep-lock at once, then every SYNC_PERID ms (8000). The
            // timer thread only checks the network and queues the request, so a slow post does not
            // delay the schedule, and up to 3 posts can run side by side.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Exceptions are caught here because an uncaught one would end the Timer
                    // thread and cancel every later tick.
                    try {
                        if (SystemUtil.checkNet(context)) {
                            excuteTask();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0, SYNC_PERID);
            
        }
    }
    
    
    /**
     * 
     * 停止保持问题锁定
     * 
     */
    public synchronized void stop() {
        // Guarded by the timer so that a second stop does nothing. start and stop are synchronized
        // on the same singleton, so a pool thread calling stop cannot interleave with start.
        if (timer != null) {
            timer.cancel();
            timer = null;
            //关闭线程池
            if (executor != null) {
                // shutdown refuses new tasks but lets queued ones finish, so a post already in
                // flight can still complete after stop returns.
                executor.shutdown();
            }
            Log.e("LockQuestionBackGround", "停止问题锁定");
        }
    }
    
    
    /**
     * 
     * 执行锁定问题
     * 
     */
    private void excuteTask() {
        // Each tick submits a new task; the task reads questionId, jztHttp and context when it
        // runs, not when it is created.
        LockQuestionTask task = new LockQuestionTask();
        executor.execute(task);
    }
    
    
    /**
     * 
     * 锁定问题的任务
     * 
     */
    class LockQuestionTask implements Runnable {

        @Override
        public void run() {
            
            try {
                
                Map<String, String> params = new HashMap<String, String>();
                // The id is sent as its decimal string, e.g. 42 becomes "42".
                params.put("questionId", questionId+"");
                
                HttpBackResult result = jztHttp.post(URLs.KEEP_LOCK_QUESTION, params);
                
                // On code 2, stop runs first so no further ticks are sent, and the UI is told only
                // if a matching screen is in front.
                if(result != null && result.getSuccess() == 2) {
                    stop();
                    if(isShowDialog()) {
                        Intent msgIntent = new Intent();
                        msgIntent.putExtra("lockMessage", result.getMsg());
                        // This action equals LockQuestionActivity.LOCK_ACTION, which that
                        // activity's receiver listens for; the message travels in the lockMessage
                        // extra.
                        msgIntent.setAction("com.garneno.hol.android.jkda.wys.lock.question");
                        context.sendBroadcast(msgIntent);
                        Log.e("LockQuestionBackGround", StringUtil.isEmpty(result.getMsg()) ? "成功": result.getMsg());
                    }
                  
                }else if(result != null && result.getSuccess() == 1) {
                    //保持锁定问题成功
                    Log.e("LockQuestionBackGround", StringUtil.isEmpty(result.getMsg()) ? "成功": result.getMsg());
                }
            } catch (Exception e) {
               // Failures are only logged; the next tick sends the request again.
               Log.e("LockQuestionBackGround", "异常");
            }
            
        }
        
    }
    
    
    
    /**
     * 
     * 判断应用程序是否在后台运行
     * @param context
     * @return
     * 
     */
    public boolean isBackground(Context context) {

        // Reads only the single top task. The app counts as in the background when that task's top
        // activity belongs to another package, and an empty list returns false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appProcesses =  activityManager.getRunningTasks(1);
        if (!appProcesses.isEmpty()) {
            ComponentName topActivity = appProcesses.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
        
    }
    
    /**
     * 判断是否需要弹出对话框
     * @return
     */
    public Boolean isShowDialog() {
        // Only when the app is in front is the top activity's simple name checked, taken after the
        // last dot (a.b.QuestionDetailActivity gives QuestionDetailActivity). Only the six names
        // listed here make the dialog wanted.
        Boolean isShow = false;

        if(!isBackground(context)) {
            ActivityManager commonManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTask = commonManager.getRunningTasks(1);
            String className = runningTask.get(0).topActivity.getClassName();
            className = className.substring(className.lastIndexOf(".") + 1);
            if(className.equals("QuestionDetailActivity") || className.equals("ViewImageActivity") || className.equals("CaseHtmlWebViewActivity")
                    || className.equals("QuestionSortsActivity") || className.equals("DiseaseActivity") || className.equals("DepartMentActivity")) {
                isShow = true;
            }
        }
        return isShow;
    }
    
    
}
