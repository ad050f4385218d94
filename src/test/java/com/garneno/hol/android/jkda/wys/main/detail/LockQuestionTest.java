/*
 * Two lock cases for the question detail screen. In the first, a question is opened from the main
 * screen's new list. A second approved doctor's checkLock.json call is then used as a probe: it is
 * refused while the first doctor is on the detail and accepted after he backs out and the screen
 * pauses. In the second, the shadow ActivityManager reports the detail screen as the top task. The
 * question is then closed on the server, and the test expects a dialog whose button leads home
 * with CLEAR_TOP set, finishes the screen and saves tab "1".
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static com.garneno.hol.android.jkda.wys.main.Doctor.thread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.main.MainActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LockQuestionTest {

    /** A new question opened from the new list stays locked for the doctor until he leaves it. */
    @Test
    public void aNewQuestionOpenedFromTheListIsUnlockedOnLeaving() throws Exception {
        String phone = Doctor.login();
        String other = Backend.approvedDoctor(Doctor.PSW);
        // Asked with no doctor field, so it is not addressed to either doctor.
        int question = Doctor.ask("腰疼两天");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_new_questions_list)).getRefreshableView();
        // The new list fills from the server after setup; the test waits for more than one row
        // before clicking position 1.
        Looping.until(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 0);
        // Doctor.detail builds the started screen and waits for the server's answer, so the lock
        // is held before the probe below.
        ActivityController<QuestionDetailActivity> controller = Doctor.detail(Doctor.started(main));
        final QuestionDetailActivity detail = controller.get();
        thread(detail, 0);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_main_rl).getVisibility());
        // While the first doctor stays on the screen, the other doctor's open call gets the
        // refusal text.
        assertTrue(Doctor.open(other, question).contains("正在被其他医生解答"));

        // Back is sent as a key event. The test then waits for isFinishing, since finishing may
        // only follow a server round trip.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Looping.until(() -> detail.isFinishing());
        // The probe runs only after pause, so the unlock must be sent by the time the screen has
        // paused.
        controller.pause();
        // success 1 means the other doctor may now take the question.
        assertTrue(Doctor.open(other, question).contains("\"success\":1"));
    }

    /** The lock kept in the background is lost (the patient closed the question): the dialog leads home. */
    @Test
    public void aLostLockShowsTheDialogThatLeadsHome() throws Exception {
        Doctor.login();
        int question = Doctor.ask("牙疼");
        ActivityController<QuestionDetailActivity> controller = Doctor.detail(question, 1);
        final QuestionDetailActivity detail = controller.get();
        thread(detail, 0);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(detail, QuestionDetailActivity.class);
        // The running task list now names the detail screen as its top activity, so any check of
        // which screen is on top finds it.
        shadowOf((ActivityManager) detail.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        // The question is closed on the server only; nothing is done on the screen, which must
        // learn of it by itself while the test waits.
        Backend.call("/stub/close", "questionId", "" + question);
        Looping.until(() -> detail.appDialog != null && detail.appDialog.isShowing());
        assertEquals("该问题已关闭", text(detail.appDialog.getWindow().getDecorView(), R.id.messageText));
        // The dialog shown must be the screen's own appDialog, not another one.
        assertTrue(ShadowDialog.getLatestDialog() == detail.appDialog);
        // button1 is the dialog's button that leads home.
        detail.appDialog.button1.performClick();
        Intent home = shadowOf(detail).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(detail.isFinishing());
        // Leading home resets the saved main tab to "1".
        assertEquals("1", Global.sharedPreferencesRead(detail, "mainQuestionType"));
        // The finished screen is paused so its lifecycle keeps going.
        controller.pause();
    }
}
