/*
 * Covers the My tab of the main screen. It checks the profile and counts loaded from the server,
 * the personal information page with its expandable good-at text, and a reload while offline that
 * falls back to the stored copy. It also covers the two ways out: the log-out button, and Back on
 * the main screen. Both ask through a DialogModel and clear the push alias kept in shared
 * preferences. show builds a fresh MainActivity each time and stores it in host, which the log-out
 * test then reads for started activities and finishing.
 */
package com.garneno.hol.android.jkda.wys.my;

import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.Backend;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.login.LoginActivity;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.main.MainActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private MainActivity host;

    /** The My tab of the main screen. */
    private View show() {
        // Each call builds a new activity, so the offline call in the first test rebuilds the tab
        // from scratch.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.findViewById(R.id.rb_foot_menu_my).performClick();
        // Commits the tab switch's fragment transaction now, and the idle runs its posted work
        // before the title is read.
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", text(host.getWindow().getDecorView(), R.id.tv_title_name));
        return host.findViewById(R.id.content);
    }

    @Test
    public void profileFromTheServerAndOfflineFromTheStoredCopy() throws Exception {
        Session s = new Session();
        // Two answers and one feedback message with an operator reply give the counts and the
        // unread badge checked below.
        s.answered(1);
        s.answered(3);
        s.api("personCenter/addSuggest.json", "content", "希望增加夜间模式");
        String list = s.api("personCenter/listSuggest.json", "currentPage", "0");
        Backend.call("/stub/replySuggest", "suggestId", Session.idOf(list, "suggestId", "希望增加夜间模式"),
                "messageContent", "已记录");

        final View view = show();
        // The badge is filled by a network result, so the test waits for it; the other profile
        // fields are read once it shows 1.
        Looping.until(() -> "1".equals(text(view, R.id.tv_unread)));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_unread).getVisibility());
        assertEquals("张医生", text(view, R.id.tv_user_name));
        assertEquals("医生会员", text(view, R.id.tv_dr_or_phar));
        assertEquals("心血管内科", text(view, R.id.tv_department));
        assertEquals("主治医师", text(view, R.id.tv_rank));
        assertEquals("2", text(view, R.id.tv_countAll));
        assertEquals("1", text(view, R.id.tv_countHp));
        // The tab hides the hospital, while the personal information page shows it.
        assertEquals(View.GONE, view.findViewById(R.id.tv_hosptial).getVisibility());

        view.findViewById(R.id.my_info).performClick();
        Intent info = shadowOf(host).getNextStartedActivity();
        assertEquals(PersonalInformationActivity.class.getName(), info.getComponent().getClassName());
        PersonalInformationActivity personal = Robolectric.buildActivity(PersonalInformationActivity.class, info).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("人民医院", ((TextView) personal.findViewById(R.id.tv_hosptial)).getText().toString());
        assertEquals("心血管内科", ((TextView) personal.findViewById(R.id.tv_department)).getText().toString());
        // With no introduction, the line shows a placeholder and the detail block stays hidden.
        assertEquals("简介:暂无", ((TextView) personal.findViewById(R.id.tv_introduction)).getText().toString());
        assertEquals(View.GONE, personal.findViewById(R.id.ll_introdution_info).getVisibility());
        TextView good = (TextView) personal.findViewById(R.id.tv_good);
        assertEquals("擅长:" + Session.GOOD, good.getText().toString());
        // The good-at text starts at two lines. The toggle raises it to four and switches its
        // label, and a second click restores both.
        assertEquals(2, good.getMaxLines());
        View toggle = personal.findViewById(R.id.ll_good_at);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        assertEquals(4, good.getMaxLines());
        assertEquals("收起", ((TextView) personal.findViewById(R.id.tv_open)).getText().toString());
        toggle.performClick();
        assertEquals(2, good.getMaxLines());
        assertEquals("展开", ((TextView) personal.findViewById(R.id.tv_open)).getText().toString());

        ConnectivityManager net = (ConnectivityManager) s.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline.
        shadowOf(net).setActiveNetworkInfo(null);
        // Offline, the new tab shows the network toast but still fills name and count from the
        // copy stored during the first load.
        View offline = show();
        assertEquals("网络异常，请检查网络", Doctor.toast());
        assertEquals("张医生", text(offline, R.id.tv_user_name));
        assertEquals("2", text(offline, R.id.tv_countAll));
    }

    @Test
    public void logOutClearsThePushAliasAndGoesToLogin() throws Exception {
        Session s = new Session();
        // The alias is seeded with a value so that clearing it to an empty string can be observed.
        s.app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).edit().putString("alias", "1001").commit();
        View view = show();
        view.findViewById(R.id.bt_exit).performClick();
        DialogModel dialog = (DialogModel) ShadowDialog.getLatestDialog();
        assertEquals("\t\t您确定要退出医生端吗?\t\t", text(dialog.getWindow().getDecorView(), R.id.messageText));
        // button3 confirms the exit here; button2 cancels it in the next test.
        dialog.button3.performClick();
        // Runs the posted log-out work before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", s.app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
        assertEquals("true", Global.sharedPreferencesRead(s.app, "isExit"));
        // Log-out starts the login screen and finishes the main screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void backOnTheMainScreenAsksAndOnTheWayOutClearsTheAlias() throws Exception {
        Session s = new Session();
        s.app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).edit().putString("alias", "1001").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onKeyDown returns true: Back is consumed and the exit dialog is shown instead of
        // finishing.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        DialogModel dialog = (DialogModel) ShadowDialog.getLatestDialog();
        assertEquals("\t\t您确定要退出医生端吗?\t\t", text(dialog.getWindow().getDecorView(), R.id.messageText));
        // Cancelling closes the dialog and keeps the main screen open.
        dialog.button2.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((DialogModel) ShadowDialog.getLatestDialog()).button3.performClick();
        // Confirming shows a loading dialog and clears the alias at once, before the exit itself
        // runs.
        assertEquals("正在退出...", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.appDialogLoadingTxt));
        assertEquals("", s.app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
        // The alias answer waits on the main looper; run, it would end the JVM (exitAPP calls System.exit).
        shadowOf(Looper.getMainLooper().getQueue()).reset();
    }
}
