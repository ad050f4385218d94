/*
 * Checks the main screen against the shared backend. A logged-in doctor receives three questions,
 * one of them answered and then followed up. The screen must show a count on each list tab, their
 * sum on the foot tab, and reopen the list tab saved in "mainQuestionType". The test then taps the
 * foot tab, a list tab and the title button, checking that the fragment stays, the pager moves and
 * the preference is rewritten. Last, it recreates the activity and checks that the counts come
 * back. The questions and the saved tab are set up before the activity is built, so the first
 * screen already reflects them.
 */
package com.garneno.hol.android.jkda.wys.main;

import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static com.garneno.hol.android.jkda.wys.main.Doctor.visibility;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.replay.MyReplayQuestionsActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The counts come on the list tabs and their sum on the foot tab; the last list tab is shown again. */
    @Test
    public void mainScreenShowsTheCountsAndTheListTabs() throws Exception {
        // login returns the phone, and passing "doctor", phone addresses each question below to
        // this doctor.
        final String phone = Doctor.login();
        Doctor.ask("头疼三天了", "doctor", phone);
        Doctor.ask("咳嗽有痰", "doctor", phone);
        // Only this third question is replied to and followed up; the counts asserted below (2
        // asked, 1 sub-question) rest on that split of the three.
        int answered = Doctor.ask("血压偏高", "doctor", phone);
        Doctor.reply(phone, answered, "少吃盐");
        Backend.call("/stub/followup", "questionId", "" + answered, "text", "需要吃药吗");
        String counts = Backend.call("/mobile/doctor/getCount.json", "account", phone, "questionType", "1");
        // The new count depends on what else the shared backend holds, so it is read from
        // getCount.json, not fixed. The regex keeps only the digits after "newQuestionCount", e.g.
        // {"newQuestionCount":7,...} gives 7. A body without that key or spread over several lines
        // would not match, and parseInt would throw.
        final int news = Integer.parseInt(counts.replaceAll(".*\"newQuestionCount\":(\\d+).*", "$1"));
        Context context = RuntimeEnvironment.getApplication();
        // Saved as 4 before the screen is built; the pager check below expects this value to open
        // page 2.
        Global.sharedPreferencesSaveOrUpdate(context, "mainQuestionType", "4");

        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = screen.get();
        // The counts come after setup, so the test waits for the asked count to become visible
        // before reading any of them.
        Looping.until(() -> visibility(main, R.id.tv_ask_questions_num) == View.VISIBLE);
        assertEquals("问题", text(main, R.id.tv_title_name));
        assertEquals("我的回复", text(main, R.id.bt_title_right));
        assertEquals("2", text(main, R.id.tv_ask_questions_num));
        assertEquals("1", text(main, R.id.tv_ask_sub_questions_num));
        assertEquals("" + news, text(main, R.id.tv_new_questions_num));
        // The foot tab holds the new count plus the 2 asked and 1 sub-question, e.g. 7 new gives
        // "10".
        assertEquals("" + (news + 3), text(main, R.id.tv_tab_main_num_value));
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_question_pager);
        assertEquals(2, pager.getCurrentItem());
        // Tapping the shown foot tab again builds nothing anew.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content);
        main.findViewById(R.id.rb_foot_menu_main).performClick();
        // Idling runs any posted fragment transaction, so a replacement fragment would already be
        // in place when compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, main.getSupportFragmentManager().findFragmentById(R.id.content));

        main.findViewById(R.id.rb_ask_questions).performClick();
        final ListView asked = ((PullToRefreshListView) main.findViewById(R.id.lv_ask_questions_list)).getRefreshableView();
        // Switching tab reloads the list, so this waits until its adapter reports three rows.
        Looping.until(() -> asked.getAdapter() != null && asked.getAdapter().getCount() == 3);
        assertEquals(1, pager.getCurrentItem());
        // Choosing the asked tab rewrites the saved tab as "3", matching pager page 1.
        assertEquals("3", Global.sharedPreferencesRead(context, "mainQuestionType"));

        main.findViewById(R.id.bt_title_right).performClick();
        // The next start is read without waiting, so the title button must start the replies
        // screen during the click itself.
        Intent replies = shadowOf(main).getNextStartedActivity();
        assertEquals(MyReplayQuestionsActivity.class.getName(), replies.getComponent().getClassName());
        assertTrue((replies.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Leaving for the replies screen resets the saved tab to "1".
        assertEquals("1", Global.sharedPreferencesRead(context, "mainQuestionType"));

        // Turned, the system makes the screen's fragments again through their empty constructors.
        final MainActivity turned = screen.recreate().get();
        // The recreated activity is a new instance with its own fragments, so the counts are
        // awaited again before the sum is checked.
        Looping.until(() -> visibility(turned, R.id.tv_ask_questions_num) == View.VISIBLE);
        assertEquals("" + (news + 3), text(turned, R.id.tv_tab_main_num_value));
    }
}
