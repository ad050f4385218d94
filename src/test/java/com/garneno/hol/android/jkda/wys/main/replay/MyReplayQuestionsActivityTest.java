/*
 * Checks the doctor's "my replies" screen. The first test sets up two replied questions, one
 * followed up, plus one unanswered. It checks that only the two replied questions are listed, with
 * their states and count, and that opening one passes its id with type 5 to a detail screen
 * showing the reply. The second test loads a second page, then stops and restarts the screen and
 * expects the list back on its first page.
 */
package com.garneno.hol.android.jkda.wys.main.replay;

import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyReplayQuestionsActivityTest {

    @Test
    public void myRepliesShowTheirStateAndOpen() throws Exception {
        String phone = Doctor.login();
        int first = Doctor.ask("脚踝扭伤", "doctor", phone);
        Doctor.reply(phone, first, "冰敷");
        int second = Doctor.ask("胃胀气", "doctor", phone);
        Doctor.reply(phone, second, "少食多餐");
        Backend.call("/stub/followup", "questionId", "" + first, "text", "肿了还要冰敷吗");
        // Never replied to, so it is left out of the list and the count.
        Doctor.ask("没回复的", "doctor", phone);

        final MyReplayQuestionsActivity replies = Robolectric.buildActivity(MyReplayQuestionsActivity.class).setup().get();
        final PullToRefreshListView view = (PullToRefreshListView) replies.findViewById(R.id.lv_my_replay_questions_list);
        final ListView list = view.getRefreshableView();
        // Three adapter items: the header plus the two replied questions.
        Looping.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("我的回复", text(replies, R.id.tv_title_name));
        assertEquals("2", text(replies, R.id.tv_my_replay_questions_num));
        // The server orders by the last change, to the second: find the rows by their text.
        int ankle = text(list.getAdapter().getView(1, null, list), R.id.tv_question_item_title).endsWith("脚踝扭伤") ? 1 : 2;
        assertEquals("【男, 0岁】脚踝扭伤", text(list.getAdapter().getView(ankle, null, list), R.id.tv_question_item_title));
        // The ankle question has a follow-up waiting, while the other was only replied to.
        assertEquals("追问待回复", text(list.getAdapter().getView(ankle, null, list), R.id.tv_question_item_type));
        assertEquals("已回复", text(list.getAdapter().getView(3 - ankle, null, list), R.id.tv_question_item_type));
        // Both fit on the first page: pulling up opens no footer and asks for nothing.
        Doctor.pull(view, -400);
        assertEquals(0, view.getScrollY());

        // Opens the second question; its intent carries type 5.
        list.performItemClick(null, 3 - ankle, 0);
        Intent intent = shadowOf(replies).getNextStartedActivity();
        assertEquals(second, intent.getIntExtra("questionId", 0));
        assertEquals(5, intent.getIntExtra("type", 0));
        QuestionDetailActivity detail = Doctor.detail(intent).get();
        Doctor.thread(detail, 1);
        // The reply is at row 1 of the detail thread, after the question at row 0.
        assertEquals("少食多餐", text(Doctor.row(detail, 1), R.id.tv_question_detail_item_doctor_replay_value));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_main_rl).getVisibility());
    }

    /** Back from a question after a second page, the list starts again from its first page. */
    @Test
    public void myRepliesShownAgainStartFromTheFirstPage() throws Exception {
        String phone = Doctor.login();
        for (int i = 1; i <= 12; i++) {
            // Twelve replied questions make two pages: ten plus two.
            Doctor.reply(phone, Doctor.ask("问题" + i, "doctor", phone), "答复" + i);
        }
        ActivityController<MyReplayQuestionsActivity> screen = Robolectric.buildActivity(MyReplayQuestionsActivity.class).setup();
        PullToRefreshListView view = (PullToRefreshListView) screen.get().findViewById(R.id.lv_my_replay_questions_list);
        final ListView list = view.getRefreshableView();
        // 11 is ten rows plus the header, and 13 below is all twelve plus the header.
        Looping.until(() -> list.getAdapter().getCount() == 11);
        Doctor.pull(view, -400);
        Looping.until(() -> list.getAdapter().getCount() == 13);
        // A question opened and left again: the screen stops and comes back.
        screen.pause().stop().restart().start().resume();
        // After resuming, the list reloads its first page only.
        Looping.until(() -> list.getAdapter().getCount() == 11);
    }
}
