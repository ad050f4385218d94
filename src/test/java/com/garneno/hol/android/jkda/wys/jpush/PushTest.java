/*
 * Sends push payloads to the app as broadcasts and checks what they change on screen. push() idles
 * the main looper after each broadcast, so the receiver and whatever it posts have run before any
 * assertion. top() sets the activity manager's task list, which decides whether a message acts:
 * counts change only with MainActivity on top, and the open question reloads with
 * QuestionDetailActivity on top. Doctor and Backend log in, ask, reply and follow up through the
 * server.
 */
package com.garneno.hol.android.jkda.wys.jpush;

import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static com.garneno.hol.android.jkda.wys.main.Doctor.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.main.MainActivity;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity;
import com.garneno.hol.android.jkda.wys.my.MoreActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Pushes reach the app as the push SDK delivers them: a broadcast to the manifest's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String action, String extra, String json) {
        app.sendBroadcast(new Intent(action).putExtra(extra, json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void message(String json) {
        push(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED, cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, json);
    }

    /** The screen on top of the task, as the activity manager tells it. */
    private void top(Class<?> activity) {
        // Only topActivity is filled in, and the list holds just this one task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, activity);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void messagesUpdateTheCountsOfTheMainScreenOnTop() throws Exception {
        String phone = Doctor.login();
        Doctor.ask("头晕", "doctor", phone);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the badge makes the later "1" reflect the question asked above rather than a
        // screen that has not loaded yet.
        Looping.until(() -> visibility(main, R.id.tv_ask_questions_num) == View.VISIBLE);

        // No task listed (newer Android lists only the caller's own tasks): the message changes nothing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        // Both copies of this type 7 message are ignored, first with no task listed and then with
        // MoreActivity on top, so the count stays at 1.
        message("{\"type\":7,\"questionId\":1,\"questionToMeCount\":4}");
        top(MoreActivity.class);
        message("{\"type\":7,\"questionId\":1,\"questionToMeCount\":4}");
        assertEquals("1", text(main, R.id.tv_ask_questions_num));

        top(MainActivity.class);
        // With MainActivity on top, type 7 sets the to-me count, type 8 the sub-question count and
        // type 9 the new-question count. The tab badge then shows 11, the sum 4 + 2 + 5.
        message("{\"type\":7,\"questionId\":1,\"questionToMeCount\":4}");
        message("{\"type\":8,\"questionId\":1,\"addQuestionToMeCount\":2}");
        message("{\"type\":9,\"questionId\":1,\"addQuestionToMeCount\":5}");
        assertEquals("4", text(main, R.id.tv_ask_questions_num));
        assertEquals("2", text(main, R.id.tv_ask_sub_questions_num));
        assertEquals("5", text(main, R.id.tv_new_questions_num));
        assertEquals("11", text(main, R.id.tv_tab_main_num_value));
        // A count of zero hides the badge instead of showing "0".
        message("{\"type\":8,\"questionId\":1,\"addQuestionToMeCount\":0}");
        assertEquals(View.GONE, visibility(main, R.id.tv_ask_sub_questions_num));
    }

    @Test
    public void aMessageAboutTheOpenQuestionReloadsIt() throws Exception {
        String phone = Doctor.login();
        int id = Doctor.ask("胃疼", "doctor", phone);
        Doctor.reply(phone, id, "饭后再看");
        QuestionDetailActivity detail = Doctor.detail(id, 2).get();
        Doctor.thread(detail, 1);
        Backend.call("/stub/followup", "questionId", "" + id, "text", "还是疼");

        top(QuestionDetailActivity.class);
        // The first message names another question (id + 1000) and the second names the open one.
        // Afterwards the thread has two entries, taking in the follow-up posted just before.
        message("{\"type\":8,\"questionId\":" + (id + 1000) + ",\"addQuestionToMeCount\":1}");
        message("{\"type\":8,\"questionId\":" + id + ",\"addQuestionToMeCount\":1}");
        Doctor.thread(detail, 2);
    }

    @Test
    public void anOpenedNotificationShowsTheNewListOrTheQuestion() throws Exception {
        String phone = Doctor.login();
        int id = Doctor.ask("发烧", "doctor", phone);
        Doctor.reply(phone, id, "多喝水");
        String opened = cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED;
        String extra = cn.jpush.android.api.JPushInterface.EXTRA_EXTRA;

        // Opening a type 9 notification starts MainActivity and stores "1" as mainQuestionType.
        push(opened, extra, "{\"type\":9,\"questionId\":" + id + "}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", Global.sharedPreferencesRead(app, "mainQuestionType"));

        // A type 7 notification opens the question's detail with detailType 2.
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context
        // rather than from an activity.
        push(opened, extra, "{\"type\":7,\"questionId\":" + id + "}");
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(2, intent.getIntExtra("detailType", 0));
        QuestionDetailActivity detail = Doctor.detail(intent).get();
        Doctor.thread(detail, 1);
        // Each opened notification started just one activity, and none is left queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
