/*
 * Drives AppDialog and EmojiToast inside a Robolectric Activity. One listener serves every dialog
 * and appends each call to clicks, so a single string shows which listener method each button
 * called, with which event code, and in what order. The dialog test covers the one-button layout,
 * where only button1 shows, and the two-button layout, where button2 and button3 show instead. The
 * toast test inspects the view of the latest toast to see when its second line is shown.
 */
package com.garneno.hol.android.jkda.wys.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.widget.dialog.AppDialog;
import com.garneno.hol.android.jkda.wys.widget.dialog.AppDialogButtonListener;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Each call adds a token such as "1:6 ", so the order of calls and the event codes can be
     * checked in one assertion.
     */
    private final StringBuilder clicks = new StringBuilder();
    private final AppDialogButtonListener listener = new AppDialogButtonListener() {
        @Override
        public void clickButton1(int event) {
            clicks.append("1:").append(event).append(' ');
        }

        @Override
        public void clickButton2(int event) {
            clicks.append("2:").append(event).append(' ');
        }
    };

    @Test
    public void appDialogButtonsReportTheirEvent() {
        // With no second text (null) and event 6, only button1 is expected, and
        // DialogButton2Layout is gone.
        AppDialog single = new AppDialog(activity, listener, "提示", "锁定已失效", "确定", null, 6);
        single.show();
        assertEquals("确定", single.button1.getText().toString());
        assertEquals(View.GONE, single.findViewById(R.id.DialogButton2Layout).getVisibility());
        single.button1.performClick();

        // With two texts the first layout is hidden and both buttons carry event 1. The dialog is
        // never shown, yet its buttons still report their clicks.
        AppDialog pair = new AppDialog(activity, listener, "提示", "m", "好", "不", 1);
        assertEquals(View.GONE, pair.findViewById(R.id.DialogButton1Layout).getVisibility());
        assertEquals("好", pair.button2.getText().toString());
        assertEquals("不", pair.button3.getText().toString());
        pair.button2.performClick();
        pair.button3.performClick();
        // button1 called clickButton1 with 6, button2 called clickButton1 with 1, and button3
        // called clickButton2 with 1.
        assertEquals("1:6 1:1 2:1 ", clicks.toString());
    }

    @Test
    public void emojiToastShowsTheSecondLineOnlyWhenGiven() {
        // An empty second line must leave tv_content2 GONE. A non-empty one, in the next call,
        // makes it VISIBLE.
        EmojiToast.showEmojiToast(activity, R.drawable.emoji_sad, "暂无分组", "", R.layout.emoji_toast, 300);
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("暂无分组", text(view, R.id.tv_content1));
        assertEquals(View.GONE, view.findViewById(R.id.tv_content2).getVisibility());

        EmojiToast.showEmojiToast(activity, R.drawable.emoji_sad, "该分组为系统分组", "不能编辑和删除!", R.layout.emoji_toast, 300);
        view = ShadowToast.getLatestToast().getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_content2).getVisibility());
        assertEquals("不能编辑和删除!", text(view, R.id.tv_content2));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
