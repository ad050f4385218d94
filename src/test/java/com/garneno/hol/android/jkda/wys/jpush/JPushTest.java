package com.garneno.hol.android.jkda.wys.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void setAliasAnswersSuccessOnTheMainThread() {
        final List<String> calls = new ArrayList<String>();
        JPushUtil.setAlias(app, "1001", new AliasCallback() {
            @Override
            public void success() {
                calls.add("success " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void fail() {
                calls.add("fail");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("success true"), calls);
    }

    @Test
    public void messageGoesToTheScreenOnTopOnly() {
        top("com.garneno.hol.android.jkda.wys.main.MainActivity");
        MessageExecuter.execute(app, "{\"type\":8,\"questionId\":42,\"addQuestionToMeCount\":3}");
        Intent sent = lastBroadcast();
        assertEquals("com.garneno.hol.android.jkda.wys.main.MainActivity", sent.getAction());
        assertEquals(4, sent.getIntExtra("type", 0));
        assertEquals(3, sent.getIntExtra("count", 0));
        assertEquals(42, sent.getIntExtra("questionId", 0));

        top("com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity");
        MessageExecuter.execute(app, "{\"type\":7,\"questionId\":5,\"questionToMeCount\":2}");
        sent = lastBroadcast();
        assertEquals("com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity", sent.getAction());
        assertEquals(3, sent.getIntExtra("type", 0));
        assertEquals(2, sent.getIntExtra("count", 0));

        int before = shadowOf(app).getBroadcastIntents().size();
        top("com.garneno.hol.android.jkda.wys.my.MoreActivity");
        MessageExecuter.execute(app, "{\"type\":9,\"questionId\":5}");
        assertEquals(before, shadowOf(app).getBroadcastIntents().size());
    }

    private void top(String activity) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertTrue(!sent.isEmpty());
        return sent.get(sent.size() - 1);
    }
}
