/*
 * Parses a push message's JSON into a JPushBean and looks up the simple class name of the top
 * activity. When that name is MainActivity or QuestionDetailActivity, it broadcasts an intent
 * whose action is that activity's full name, carrying a mapped type, a count and the questionId.
 * In any other foreground state the message is parsed but nothing is sent.
 */
package com.garneno.hol.android.jkda.wys.jpush;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.socialize.utils.Log;

import java.util.List;

/**
 * 执行推送的消息
 */
public class MessageExecuter {

    private static final String TAG = "MessageExecuter";

    @SuppressWarnings("deprecation")
    public static void execute(Context context, String message) {
        Log.d(TAG, "message:" + message);

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JPushBean jPushBean = gson.fromJson(message, JPushBean.class);

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for only the single most recent task; getRunningTasks is deprecated, hence the
        // suppression.
        List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        String cmpName = runningTaskInfos.isEmpty() ? "" : runningTaskInfos.get(0).topActivity.getClassName();
        // Keeps the text after the last dot, e.g. "a.b.MainActivity" gives "MainActivity". With no
        // dot, lastIndexOf is -1, so the whole string is kept, including "".
        cmpName = cmpName.substring(cmpName.lastIndexOf(".") + 1);

        Intent msgIntent = new Intent();

        if (null != jPushBean) {
            // Types 7, 8 and 9 map to extra type 3, 4 and 1; types 8 and 9 both send the
            // add-question count, and any other type sends only questionId.
            if (jPushBean.getType() == 7) { // 我问医生
                msgIntent.putExtra("type", 3);
                msgIntent.putExtra("count", jPushBean.getQuestionToMeCount());
            } else if (jPushBean.getType() == 8) // 问题追问
            {
                msgIntent.putExtra("type", 4);
                msgIntent.putExtra("count", jPushBean.getAddQuestionToMeCount());
            } else if (jPushBean.getType() == 9)
            {
                msgIntent.putExtra("type", 1);
                msgIntent.putExtra("count", jPushBean.getAddQuestionToMeCount());
            }

            // 问题ID
            msgIntent.putExtra("questionId", jPushBean.getQuestionId());
            if (cmpName.equals("MainActivity")) {
                msgIntent
                        .setAction("com.garneno.hol.android.jkda.wys.main.MainActivity");
                context.sendBroadcast(msgIntent);
            } else if (cmpName.equals("QuestionDetailActivity")) {
                msgIntent
                        .setAction("com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity");
                context.sendBroadcast(msgIntent);
            }
        }
    }
}
