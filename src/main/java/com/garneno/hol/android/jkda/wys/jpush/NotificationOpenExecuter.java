/*
 * Chooses which screen to start for a push message. Type 9 saves mainQuestionType "1" in shared
 * preferences and starts MainActivity; every other type opens QuestionDetailActivity for the
 * pushed questionId.
 */
package com.garneno.hol.android.jkda.wys.jpush;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garneno.hol.android.jkda.wys.main.MainActivity;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.umeng.socialize.utils.Log;

/**
 * 执行推送的消息
 */
public class NotificationOpenExecuter {

    private static final String TAG = "NotificationOpenExecuter";

    public static void execute(Context context, String message) {
        Log.d(TAG, "message:" + message);

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
        JPushBean jPushBean = gson.fromJson(message, JPushBean.class);
        // type
        if (jPushBean.getType() == 9) {
            Global.sharedPreferencesSaveOrUpdate(context, "mainQuestionType",
                    "1");
            Intent i = new Intent(context, MainActivity.class);
            // NEW_TASK lets a non-activity context start the screen; CLEAR_TOP brings an existing
            // instance forward by closing the activities above it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } else {
            Intent i = new Intent(context, QuestionDetailActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Only this branch forwards questionId; the MainActivity branch sends no extras.
            i.putExtra("questionId", jPushBean.getQuestionId());
            i.putExtra("detailType", 2);
            context.startActivity(i);
        }
    }
}
