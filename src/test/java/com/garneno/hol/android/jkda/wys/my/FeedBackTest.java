/*
 * Follows a doctor's feedback thread from start to finish. A registered doctor who has uploaded a
 * photo opens feedback from the My tab of the main screen, sends messages and sees an operator
 * reply posted through the backend stub. The list is read through row, which renders one adapter
 * row and returns null past the end. That lets Looping.until poll its conditions while the list is
 * still loading or reloading.
 */
package com.garneno.hol.android.jkda.wys.my;

import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.main.MainActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Test
    public void sendsFeedbackAndShowsTheOperatorsReplies() throws Exception {
        // A doctor who uploaded his photo before approval opens the feedback from the My tab.
        String phone = Backend.registeredDoctor(Session.PASSWORD, Session.GOOD);
        // The photo is uploaded before the Session is made, so the profile the app loads already
        // carries it.
        Doctor.multipart("/mobile/doctor/setCompleteDrInfo.json", new String[] {"userId", phone}, "userPhoto");
        final Session s = new Session(phone);
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.findViewById(R.id.rb_foot_menu_my).performClick();
        // Waits until the My tab has stored the photo locally; later, his rows in the feedback
        // list show that photo.
        Looping.until(() -> !Global.sharedPreferencesRead(s.app, "userPhoto").isEmpty());
        host.findViewById(R.id.my_feedback).performClick();
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.prvListview)).getRefreshableView();
        Looping.until(() -> list.getAdapter() != null);
        // Before any message exists, the list holds a single row: the operator's greeting, with
        // the user half hidden.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("吐槽不好用的功能，不全面的内容，报告您发现的问题，我们将为您不断改进", row(list, 0, R.id.tv_kefu_content));
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.rl_user).getVisibility());

        EditText content = (EditText) screen.findViewById(R.id.et_feed_back_content);
        View send = screen.findViewById(R.id.bt_feed_back_sure);
        // Two spaces count as empty, so whitespace-only feedback is refused with a toast.
        content.setText("  ");
        send.performClick();
        assertEquals("反馈内容不能为空", Doctor.toast());

        content.setText("希望增加夜间模式");
        send.performClick();
        // The toast and the new first row are polled together because the list reloads
        // asynchronously after sending.
        Looping.until(() -> "反馈提交成功".equals(Doctor.toast()) && "希望增加夜间模式".equals(row(list, 0, R.id.tv_user_content)));
        // A successful send clears the input box.
        assertEquals("", content.getText().toString());
        // Beside his message, his photo (loaded, so rounded), not the default head.
        Looping.until(() -> ((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iv_user_photo))
                .getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // Lists the doctor's suggestions so the id of the first message can be found by its text
        // and answered through the stub.
        String mine = s.api("personCenter/listSuggest.json", "currentPage", "1");
        Backend.call("/stub/replySuggest", "suggestId", Session.idOf(mine, "suggestId", "希望增加夜间模式"),
                "messageContent", "已记录，下个版本加上");

        content.setText("语音回复偶尔无法播放");
        send.performClick();
        // The second send reloads the list with two rows. The first pairs the message with its
        // reply, and the second hides the operator half.
        Looping.until(() -> list.getAdapter().getCount() == 2);
        assertEquals("希望增加夜间模式", row(list, 0, R.id.tv_user_content));
        assertEquals("已记录，下个版本加上", row(list, 0, R.id.tv_kefu_content));
        assertEquals("语音回复偶尔无法播放", row(list, 1, R.id.tv_user_content));
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.ll_kefu).getVisibility());
    }

    private static String row(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        // Gives null instead of calling getView past the end, so a condition polled during a
        // reload stays false rather than throwing.
        return adapter.getCount() <= position ? null : text(adapter.getView(position, null, list), id);
    }
}
