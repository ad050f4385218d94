/*
 * Exercises quick replies across the list, search, editor and group-manager screens against the
 * test backend. Each test seeds data through the server API with group and quick on a fresh
 * Session. It then builds screens with Robolectric and polls with Looping.until, because lists
 * fill asynchronously. Static helpers read the list inside the pull-to-refresh wrapper, tap rows,
 * find views in the latest popup and fake a pull-up for the next page. A fresh session already
 * holds eight system replies, which follow the doctor's own replies, newest own first.
 */
package com.garneno.hol.android.jkda.wys.my;

import static com.garneno.hol.android.jkda.wys.main.Doctor.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.android.platform.Looping;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.main.Doctor;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogModel;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class QuickAnswerTest {

    /**
     * Each test assigns a fresh Session first; group and quick use it and fail on null if called
     * earlier.
     */
    private Session s;

    /** The doctor's own group, made through the server API; returns its id. */
    private String group(String name) {
        // An empty groupId with type 1 creates the group. idOf then finds its new id in the answer
        // by matching the name.
        return Session.idOf(s.api("docAddGroup.json", "groupId", "", "groupType", "1", "groupName", name), "groupId", name);
    }

    private void quick(String groupId, String content) {
        // Group id 0 files the reply in the default group: two such calls show as a default count
        // of 2 in the group popup.
        s.api("docAddOneQuick.json", "groupId", groupId, "quickContent", content);
    }

    static ListView list(Activity screen) {
        // The adapter and its rows live on the ListView inside the pull-to-refresh wrapper, not on
        // the wrapper itself.
        return ((PullToRefreshListView) screen.findViewById(R.id.lv_quicks)).getRefreshableView();
    }

    /** Waits until the list shows count rows, the first with this text. */
    static void shows(final ListView list, final int count, final String first) throws Exception {
        // Both the count and the first row's text must match, so a stale page of the same size
        // does not pass.
        Looping.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count
                && first.equals(((QuickBean) list.getAdapter().getItem(0)).getQuickContent()));
    }

    /** Scrolls the list to its end and drags it up: the next page. */
    static void pullUp(Activity screen) {
        View view = screen.findViewById(R.id.lv_quicks);
        // Selecting the last row and idling puts the list at its end, so the drag below counts as
        // a pull-up for the next page.
        list(screen).setSelection(list(screen).getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag goes down at y=300, then ten moves of 30 pixels each reach y=0, and up is at
        // y=0: 300 pixels upward in all.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 100, 300 - 30 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 11, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    static void tap(AdapterView<?> list, int position) {
        // No row view is passed and the position doubles as the id; only the list's item-click
        // listener sees the click.
        list.performItemClick(null, position, position);
    }

    /** The latest popup's view with this id. */
    static View pop(int id) {
        // Popups are tracked on the application's shadow. findViewById gives null when the latest
        // popup lacks the id, which one wait below relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    @Test
    public void allRepliesByGroupThroughThePopupAndSystemRepliesLocked() throws Exception {
        s = new Session();
        String visit = group("复诊");
        group("随访");
        group("术后");
        quick("0", "请空腹抽血复查血脂");
        quick("0", "记得按时量血压");
        quick(visit, "一周后复诊");
        QuickAnswerActivity screen = Robolectric.buildActivity(QuickAnswerActivity.class).setup().get();
        final ListView list = list(screen);
        // Three own replies plus seven system ones fill the first page of ten; the newest own
        // reply comes first.
        shows(list, 10, "一周后复诊");
        assertEquals("记得按时量血压", ((QuickBean) list.getAdapter().getItem(1)).getQuickContent());
        // Position 3 is the first system reply, right after the three own ones.
        assertEquals("您好，请详细描述一下您的症状，以及持续了多长时间。", ((QuickBean) list.getAdapter().getItem(3)).getQuickContent());
        tap(list, 3);
        assertEquals("该快捷回复为系统快捷回复不能编辑和删除", Doctor.toast());
        pullUp(screen);
        // The pull-up loads the remaining system reply: 3 own plus 8 system make 11.
        Looping.until(() -> list.getAdapter().getCount() == 11);
        assertEquals("请问您有无药物过敏史？", ((QuickBean) list.getAdapter().getItem(10)).getQuickContent());

        screen.findViewById(R.id.ll_group).performClick();
        ListView groups = (ListView) pop(R.id.lv_group);
        String shown = "";
        for (int i = 0; i < groups.getCount(); i++) {
            QuickGroupBean g = (QuickGroupBean) groups.getAdapter().getItem(i);
            shown += g.getGroupName() + g.getGroupCount() + " ";
        }
        // All 11 = default 2 + system 8 + the visit group's 1; the own groups follow in the order
        // they were created.
        assertEquals("全部11 默认分组2 系统快捷回复8 复诊1 随访0 术后0 ", shown);
        // Row 3 of the popup is the first own group, so the list narrows to its one reply.
        tap(groups, 3);
        shows(list, 1, "一周后复诊");
        // A new reply's screen opened with this group keeps it when its group list arrives.
        Intent add = new Intent(s.app, AddQuickAnswerActivity.class).putExtra("QuickBean", (QuickGroupBean) groups.getAdapter().getItem(3));
        AddQuickAnswerActivity editor = Robolectric.buildActivity(AddQuickAnswerActivity.class, add).setup().get();
        // The editor shows a loading dialog while it fetches its group list; the group name is
        // checked once the dialog has closed.
        Looping.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("复诊", text(editor.getWindow().getDecorView(), R.id.tv_groupName));

        screen.findViewById(R.id.ll_group).performClick();
        // Row 0, all groups, brings back the full first page.
        tap((ListView) pop(R.id.lv_group), 0);
        shows(list, 10, "一周后复诊");
    }

    @Test
    public void addsAReplyInANewGroupMadeFromTheChooser() throws Exception {
        s = new Session();
        // The controller is kept so that pause and resume can later make the list reload.
        ActivityController<QuickAnswerActivity> answers = Robolectric.buildActivity(QuickAnswerActivity.class).setup();
        ListView list = list(answers.get());
        // A fresh session holds only the eight system replies.
        shows(list, 8, "您好，请详细描述一下您的症状，以及持续了多长时间。");
        answers.get().findViewById(R.id.bt_title_right).performClick();
        Intent add = shadowOf(answers.get()).getNextStartedActivity();
        // The add button opens the editor preset to the default group.
        assertEquals("默认分组", ((QuickGroupBean) add.getSerializableExtra("QuickBean")).getGroupName());

        AddQuickAnswerActivity editor = Robolectric.buildActivity(AddQuickAnswerActivity.class, add).setup().get();
        assertEquals("新增快捷回复", text(editor.getWindow().getDecorView(), R.id.tv_title_name));
        Looping.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        editor.findViewById(R.id.bt_title_right).performClick();
        // Saving with empty content is refused.
        assertEquals("快捷回复不能为空!", Doctor.toast());
        editor.findViewById(R.id.rl_group).performClick();
        // The chooser's add-group entry opens a second popup for the name, which pop then reads.
        pop(R.id.tv_addGroup).performClick();
        ((EditText) pop(R.id.ed_add_group)).setText("术后随访");
        pop(R.id.tv_save).performClick();
        // While the name popup is still the latest, it has no lv_group and pop returns null. The
        // wait ends when the chooser shows default plus the new group.
        Looping.until(() -> pop(R.id.lv_group) != null && ((ListView) pop(R.id.lv_group)).getCount() == 2);
        tap((ListView) pop(R.id.lv_group), 1);
        assertEquals("术后随访", ((TextView) editor.findViewById(R.id.tv_groupName)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_quickContent)).setText("伤口保持干燥，一周后拆线");
        editor.findViewById(R.id.bt_title_right).performClick();
        // The editor finishes only after the server accepts the save, hence the wait.
        Looping.until(editor::isFinishing);

        answers.pause().resume();
        // 8 system replies plus the new one make 9, with the new one on top.
        shows(list, 9, "伤口保持干燥，一周后拆线");
        assertEquals("术后随访", ((QuickBean) list.getAdapter().getItem(0)).getGroupName());
    }

    @Test
    public void editsAReplyIntoAnotherGroupAndDeletesOne() throws Exception {
        s = new Session();
        group("复诊");
        quick("0", "记得按时量血压");
        quick("0", "一周后复诊");
        ActivityController<QuickAnswerActivity> answers = Robolectric.buildActivity(QuickAnswerActivity.class).setup();
        ListView list = list(answers.get());
        shows(list, 10, "一周后复诊");
        // Tapping an own reply opens the modify/delete popup rather than the refusal toast.
        tap(list, 0);
        pop(R.id.tv_modify).performClick();
        Intent edit = shadowOf(answers.get()).getNextStartedActivity();
        AddQuickAnswerActivity editor = Robolectric.buildActivity(AddQuickAnswerActivity.class, edit).setup().get();
        assertEquals("编辑快捷回复", text(editor.getWindow().getDecorView(), R.id.tv_title_name));
        EditText content = (EditText) editor.findViewById(R.id.et_quickContent);
        assertEquals("一周后复诊", content.getText().toString());
        Looping.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        editor.findViewById(R.id.rl_group).performClick();
        // Row 1 of the chooser is the visit group, right after the default group.
        tap((ListView) pop(R.id.lv_group), 1);
        content.setText("两周后复诊");
        editor.findViewById(R.id.bt_title_right).performClick();
        Looping.until(editor::isFinishing);

        answers.pause().resume();
        // Editing keeps the count at ten and moves the reply to the top with its new group.
        shows(list, 10, "两周后复诊");
        assertEquals("复诊", ((QuickBean) list.getAdapter().getItem(0)).getGroupName());
        tap(list, 1);
        pop(R.id.tv_delete).performClick();
        DialogModel confirm = (DialogModel) ShadowDialog.getLatestDialog();
        assertEquals("\t\t确定删除该快捷回复?\t\t", text(confirm.getWindow().getDecorView(), R.id.messageText));
        // Deleting one of the two own replies leaves 1 + 8 = 9 rows.
        confirm.button3.performClick();
        shows(list, 9, "两周后复诊");
    }

    @Test
    public void pickingModeHandsTheReplyBack() throws Exception {
        s = new Session();
        quick("0", "记得按时量血压");
        // With fromOtherActivity set, the screen works as a picker that returns a reply instead of
        // managing replies.
        Intent pick = new Intent(s.app, QuickAnswerActivity.class).putExtra("fromOtherActivity", true);
        QuickAnswerActivity screen = Robolectric.buildActivity(QuickAnswerActivity.class, pick).setup().get();
        // Picking mode hides the add button.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.bt_title_right).getVisibility());
        shows(list(screen), 9, "记得按时量血压");
        tap(list(screen), 0);
        assertTrue(screen.isFinishing());
        // Tapping a row finishes with result code 100 and the reply text under QuickeContent.
        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals("记得按时量血压", shadowOf(screen).getResultIntent().getStringExtra("QuickeContent"));

        screen = Robolectric.buildActivity(QuickAnswerActivity.class, pick).setup().get();
        screen.findViewById(R.id.ll_search).performClick();
        // Search is started for a result with request code 400, and picking mode is passed on to
        // it.
        ShadowActivity.IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(400, search.requestCode);
        assertTrue(search.intent.getBooleanExtra("fromOtherActivity", false));
        // A search result with code 500 is forwarded to this screen's caller as code 100 with the
        // same text.
        shadowOf(screen).receiveResult(search.intent, 500, new Intent().putExtra("QuickeContent", "找到的回复"));
        assertTrue(screen.isFinishing());
        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals("找到的回复", shadowOf(screen).getResultIntent().getStringExtra("QuickeContent"));
    }
    @Test
    public void searchFindsRepliesPageByPageLocksSystemOnesAndDeletes() throws Exception {
        s = new Session();
        for (int i = 1; i <= 11; i++) {
            quick("0", "第" + i + "次复查");
        }
        QuickSearchActivity screen = Robolectric.buildActivity(QuickSearchActivity.class).setup().get();
        TextView right = (TextView) screen.findViewById(R.id.bt_title_right);
        // The right button reads cancel until the search box opens, then it reads search.
        assertEquals("取消", right.getText().toString());
        screen.findViewById(R.id.rl_search).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_search).getVisibility());
        assertEquals("搜索", right.getText().toString());
        right.performClick();
        // An empty keyword is refused and the default panel stays visible.
        assertEquals("请输入快捷回复关键字", Doctor.toast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_default).getVisibility());

        EditText key = (EditText) screen.findViewById(R.id.ed_search_key);
        final ListView list = list(screen);
        key.setText("检查");
        right.performClick();
        // This keyword matches only two system replies, which are refused on tap like those in the
        // main list.
        shows(list, 2, "建议您尽快到医院就诊，做进一步检查。");
        tap(list, 0);
        assertEquals("该快捷回复为系统快捷回复不能编辑和删除", Doctor.toast());

        key.setText("复查");
        right.performClick();
        // The keyword matches eleven own replies; the first page holds ten, newest first, and the
        // default panel is hidden.
        shows(list, 10, "第11次复查");
        assertEquals(View.GONE, screen.findViewById(R.id.ll_default).getVisibility());
        pullUp(screen);
        // The wait checks for more than ten; asserting exactly 11 afterwards shows the pull-up
        // added only the one missing row.
        Looping.until(() -> list.getAdapter().getCount() > 10);
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("第1次复查", ((QuickBean) list.getAdapter().getItem(10)).getQuickContent());
        // Searching again starts over from the first page.
        right.performClick();
        shows(list, 10, "第11次复查");
        tap(list, 0);
        pop(R.id.tv_delete).performClick();
        // With the eleventh reply gone, ten matches remain and the tenth is now first.
        shows(list, 10, "第10次复查");
    }

    @Test
    public void groupsAreRenamedAndDeletedIntoTheDefaultGroupButSystemOnesRefused() throws Exception {
        s = new Session();
        String visit = group("复诊");
        group("随访");
        quick(visit, "一周后复诊");
        quick(visit, "两周后复诊");
        GroupManagerActivity screen = Robolectric.buildActivity(GroupManagerActivity.class).setup().get();
        final ListView groups = (ListView) screen.findViewById(R.id.lv_group);
        Looping.until(() -> groups.getAdapter() != null);
        // rows shows each group's name and count, the default group first and then own groups in
        // the order they were created.
        assertEquals("默认分组(0) 复诊(2) 随访(0) ", rows(groups));
        tap(groups, 0);
        // The default group cannot be edited and only gives a toast.
        assertEquals("该分组为系统分组", Doctor.toast());

        tap(groups, 2);
        pop(R.id.tv_modify).performClick();
        // The modify popup is titled for renaming and is prefilled with the current name.
        assertEquals("修改分组", ((TextView) pop(R.id.tv_groupName)).getText().toString());
        EditText name = (EditText) pop(R.id.ed_add_group);
        assertEquals("随访", name.getText().toString());
        // A name of only a space is refused.
        name.setText(" ");
        pop(R.id.tv_save).performClick();
        assertEquals("分组名称不能为空", Doctor.toast());
        name.setText("术后随访");
        pop(R.id.tv_save).performClick();
        Looping.until(() -> rows(groups).equals("默认分组(0) 复诊(2) 术后随访(0) "));

        tap(groups, 1);
        pop(R.id.tv_delete).performClick();
        ((DialogModel) ShadowDialog.getLatestDialog()).button3.performClick();
        // Deleting the visit group moves its two replies to the default group, which goes from 0
        // to 2.
        Looping.until(() -> rows(groups).equals("默认分组(2) 术后随访(0) "));
    }

    @Test
    public void deletingTheGroupOnShowFallsBackToAllReplies() throws Exception {
        s = new Session();
        // One own reply plus the eight system replies make 9.
        quick(group("复诊"), "一周后复诊");
        ActivityController<QuickAnswerActivity> answers = Robolectric.buildActivity(QuickAnswerActivity.class).setup();
        ListView list = list(answers.get());
        shows(list, 9, "一周后复诊");
        answers.get().findViewById(R.id.ll_group).performClick();
        // Popup rows run all, default, system, then own groups, so row 3 is the new group.
        tap((ListView) pop(R.id.lv_group), 3);
        shows(list, 1, "一周后复诊");

        answers.get().findViewById(R.id.ll_group).performClick();
        // The group-manager entry in the popup starts GroupManagerActivity, built next from that
        // Intent.
        pop(R.id.tv_groupM).performClick();
        GroupManagerActivity manager = Robolectric.buildActivity(GroupManagerActivity.class,
                shadowOf(answers.get()).getNextStartedActivity()).setup().get();
        final ListView groups = (ListView) manager.findViewById(R.id.lv_group);
        Looping.until(() -> groups.getAdapter() != null);
        // Row 1 in the manager is the group the list is currently showing.
        tap(groups, 1);
        pop(R.id.tv_delete).performClick();
        ((DialogModel) ShadowDialog.getLatestDialog()).button3.performClick();
        // Its one reply moved to the default group, and only the default row remains.
        Looping.until(() -> rows(groups).equals("默认分组(1) "));

        answers.pause().resume();
        // The group that was showing no longer exists, so after resume the list falls back to all
        // nine replies.
        shows(list, 9, "一周后复诊");
        assertEquals("默认分组", ((QuickBean) list.getAdapter().getItem(0)).getGroupName());
    }

    private static String rows(ListView list) {
        // Each row adds its name text plus a space, trailing one included, to match the literal
        // strings the tests compare.
        String shown = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown += text(list.getAdapter().getView(i, null, list), R.id.tv_groupName) + " ";
        }
        return shown;
    }
}
