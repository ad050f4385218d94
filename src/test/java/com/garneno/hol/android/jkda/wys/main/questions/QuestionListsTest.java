/*
 * Exercises the three question lists on the main screen: new questions, questions asked to this
 * doctor, and follow-ups. open stores the wanted tab in shared preferences before building
 * MainActivity and keeps the activity in main, which tab and the count checks then use. Each list
 * has an empty-view header at adapter position 0, so rows and title add one to every row index.
 * The tests cover paging by ten, pull-down refresh, opening a row, the empty view, the dialog for
 * a question another doctor holds, reuse of a row's head image, and lists returning to their first
 * page when shown again.
 */
package com.garneno.hol.android.jkda.wys.main.questions;

import static com.garneno.hol.android.jkda.wys.main.Doctor.pull;
import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.main.MainActivity;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailBean;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
public class QuestionListsTest {

    /**
     * Set by open. Call open before tab or any lookup on the main screen.
     */
    private MainActivity main;

    /** The main screen opened on a list tab (1 new, 3 asked to me, 4 follow-ups); returns that list. */
    /** The main screen on the list tab; the pages come with the counts' answer. */
    private PullToRefreshListView open(String tab, final int listId) throws Exception {
        // Must be saved before the activity is built, because the screen reads it to choose its
        // starting tab.
        Global.sharedPreferencesSaveOrUpdate(RuntimeEnvironment.getApplication(), "mainQuestionType", tab);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list may not exist right after setup, so this waits for it to appear.
        Looping.until(() -> main.findViewById(listId) != null);
        return (PullToRefreshListView) main.findViewById(listId);
    }

    /** Waits until the list holds the rows (the empty-view header not counted). */
    private static void rows(final PullToRefreshListView view, final int rows) throws Exception {
        Looping.until(() -> {
            ListAdapter adapter = view.getRefreshableView().getAdapter();
            // The adapter is null until the first answer arrives. Its count is one above the row
            // count because of the header.
            return adapter != null && adapter.getCount() == rows + 1;
        });
    }

    private static String title(PullToRefreshListView view, int row) {
        ListView list = view.getRefreshableView();
        // row + 1 skips the header.
        return text(list.getAdapter().getView(row + 1, null, list), R.id.tv_question_item_title);
    }

    @Test
    public void askedToMePagesByTenRefreshesAndOpensAQuestion() throws Exception {
        String phone = Doctor.login();
        for (int i = 1; i <= 12; i++) {
            // Sex "2" and age 30 come back in each title as the 【女,30岁】 prefix.
            Doctor.ask("问题" + i, "doctor", phone, "sex", "2", "age", "30");
        }
        PullToRefreshListView list = open("3", R.id.lv_ask_questions_list);
        // The first page holds ten questions, newest first, so 问题12 is row 0.
        rows(list, 10);
        assertEquals("【女,30岁】问题12", title(list, 0));

        // A negative pull drags upwards and loads the next page: twelve rows, with the oldest at
        // row 11.
        pull(list, -400);
        rows(list, 12);
        assertEquals("【女,30岁】问题1", title(list, 11));
        // All twelve are here: pulling up again opens no footer and asks for nothing.
        pull(list, -400);
        // A scroll of 0 means no loading footer is held open.
        assertEquals(0, list.getScrollY());

        // Asked with only a month, the title reads 【男,5月】.
        int newest = Doctor.ask("问题13", "doctor", phone, "month", "5");
        // Pulling down refreshes from the top. The list drops back to one page of ten, while the
        // count on the tab reads 13.
        pull(list, 400);
        rows(list, 10);
        assertEquals("【男,5月】问题13", title(list, 0));
        assertEquals("13", text(main, R.id.tv_ask_questions_num));

        // Position 1 is the first question, after the header. This tab opens details with
        // detailType 2.
        list.getRefreshableView().performItemClick(null, 1, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest, detail.getIntExtra("questionId", 0));
        assertEquals(2, detail.getIntExtra("detailType", 0));
    }

    @Test
    public void followUpsShowTheEmptyViewUntilOneWaits() throws Exception {
        String phone = Doctor.login();
        final PullToRefreshListView list = open("4", R.id.lv_ask_sub_questions_list);
        // The empty view sits inside the list, as its header.
        final View empty = list.getRefreshableView().findViewById(R.id.ll_empty_data_layout);
        pull(list, 400);
        Looping.until(() -> empty.getVisibility() == View.VISIBLE);

        int question = Doctor.ask("孩子发烧", "doctor", phone);
        Doctor.reply(phone, question, "先物理降温");
        // The question shows under follow-ups only once it has been replied to and then followed
        // up.
        Backend.call("/stub/followup", "questionId", "" + question, "text", "还是烧怎么办");
        pull(list, 400);
        rows(list, 1);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("【男,0岁】孩子发烧", title(list, 0));
        assertEquals("1", text(main, R.id.tv_ask_sub_questions_num));
    }

    @Test
    public void newQuestionOpensLockedButOneLockedByAnotherShowsTheDialog() throws Exception {
        Doctor.login();
        // A second approved doctor, created with the same password.
        String other = Backend.approvedDoctor(Doctor.PSW);
        int taken = Doctor.ask("胸口闷");
        int free = Doctor.ask("发烧38度");
        // The other doctor opens "taken" first, with success 1, so this doctor will find it held.
        assertTrue(Doctor.open(other, taken).contains("\"success\":1"));
        final PullToRefreshListView list = open("1", R.id.lv_new_questions_list);
        // More than two adapter items means the header plus both questions.
        Looping.until(() -> list.getRefreshableView().getAdapter().getCount() > 2);
        // Newest first: "free" was asked later, so it is row 0.
        assertTrue(title(list, 0).endsWith("发烧38度"));
        assertTrue(title(list, 1).endsWith("胸口闷"));

        // The empty-view header is no question.
        list.getRefreshableView().performItemClick(null, 0, 0);
        // Position 2 is "taken". It shows the dialog and starts no activity.
        list.getRefreshableView().performItemClick(null, 2, 0);
        Looping.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialogButton1) != null);
        Dialog lock = ShadowDialog.getLatestDialog();
        assertEquals("该问题正在被其他医生解答，请选择其他问题", text(lock.getWindow().getDecorView(), R.id.messageText));
        assertNull(shadowOf(main).getNextStartedActivity());
        lock.findViewById(R.id.dialogButton1).performClick();
        assertFalse(lock.isShowing());

        // Position 1 is "free". It opens with detailType 1 and passes the question itself as a
        // bean.
        list.getRefreshableView().performItemClick(null, 1, 0);
        Intent detail = Doctor.started(main);
        assertEquals(QuestionDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("detailType", 0));
        assertEquals("发烧38度", ((QuestionDetailBean) detail.getSerializableExtra("questionDetailBean")).getText());
        // The tap locked "free" for this doctor, so the other doctor now gets success 2 instead of
        // 1.
        assertTrue(Doctor.open(other, free).contains("\"success\":2"));
    }

    /** A list tab shown again starts from its first page; a row reused for a question without a photo shows the default head. */
    @Test
    public void listsShownAgainStartFromTheirFirstPage() throws Exception {
        String phone = Doctor.login();
        // Each pass adds one new question, plus one question replied to and followed up, so each
        // list has twelve items and two pages.
        for (int i = 1; i <= 12; i++) {
            Doctor.ask("新问题" + i);
            int question = Doctor.ask("追问" + i, "doctor", phone);
            Doctor.reply(phone, question, "多喝水");
            Backend.call("/stub/followup", "questionId", "" + question, "text", "还要注意什么");
        }
        // Asked last, from a new account with an avatar, so it is the newest row in the
        // new-questions list.
        Doctor.multipart("/stub/ask", new String[] {"healthAccount", "p" + Backend.newPhone(), "text", "有头像"}, "avatar");
        final PullToRefreshListView news = open("1", R.id.lv_new_questions_list);
        rows(news, 10);
        final ListView list = news.getRefreshableView();
        // The newest has a photo; its row, reused for the next (none), shows the default head again.
        final View row = list.getAdapter().getView(1, null, list);
        // The avatar loads later, so this waits until it is shown rounded.
        Looping.until(() -> face(row) instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // Passing the same view as convertView for the next question, which has no photo, must
        // reset the image. Otherwise the earlier avatar would stay.
        list.getAdapter().getView(2, row, list);
        assertFalse(face(row) instanceof RoundedBitmapDisplayer.RoundedDrawable);

        pull(news, -400);
        // A count above 11 means rows past the first ten have loaded, so the second page is in.
        Looping.until(() -> list.getAdapter().getCount() > 11);
        tab(R.id.rb_ask_sub_questions);
        PullToRefreshListView followUps = (PullToRefreshListView) main.findViewById(R.id.lv_ask_sub_questions_list);
        rows(followUps, 10);
        pull(followUps, -400);
        rows(followUps, 12);
        // Coming back, each list shows its first ten rows again, not twelve.
        tab(R.id.rb_new_questions);
        rows(news, 10);
        tab(R.id.rb_ask_sub_questions);
        rows(followUps, 10);
    }

    /** Taps a list tab and lets the pager slide there, frame by frame as the phone draws it. */
    private void tab(int id) {
        main.findViewById(id).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_question_pager);
        // 60 frames of 16 ms, about a second. Each frame idles the main looper and advances the
        // pager's scroll so the slide finishes.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
    }

    private static Drawable face(View row) {
        return ((ImageView) row.findViewById(R.id.iv_question_item_image)).getDrawable();
    }
}
