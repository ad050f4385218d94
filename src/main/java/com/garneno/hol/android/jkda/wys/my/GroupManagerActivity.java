/*
 * Shows the quick-reply groups and lets the user rename or delete them. onCreate builds the title
 * bar and list, then fetches all groups. Tapping a non-system group opens a modify popup, whose
 * button presses come back through popupWindowBack to open an add/rename popup, save, or confirm a
 * delete. Each save or delete goes through one shared task instance and shows a loading dialog
 * held in the loading field. On success the whole list is refetched from the server instead of
 * being patched locally, and quickGroupBean holds the group that save and delete act on.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogModel;
import com.garneno.hol.android.jkda.wys.widget.popwindow.AddGroupPopupWindows;
import com.garneno.hol.android.jkda.wys.widget.popwindow.GroupModifyPopupWindows;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.util.ArrayList;

/**
 * 分组管理
 *
 */
public class GroupManagerActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PopupWindowListen {

    private ListView lv_group;
    private GroupManagerAdapter groupManagerAdapter;
    /**
     * Latest list from the server; it is replaced as a whole on each fetch and handed to the
     * adapter.
     */
    private ArrayList<QuickGroupBean> allGroupLists;
    /**
     * Set by each popupWindowBack call; httpRun_Delete reads it after the confirm dialog, so it
     * must be set before deleteDialog runs.
     */
    private QuickGroupBean quickGroupBean;
    /**
     * Holds only the most recently created loading dialog; every callback dismisses whichever
     * dialog this points to.
     */
    private DialogLoading loading;

    /**
     * Kept so a successful save can close the add/rename popup.
     */
    private AddGroupPopupWindows addGroupPopupWindows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_manager);
        initView();
        // initView must run first because the fetch's success path reaches setAdapter, which uses
        // lv_group.
        httRun_allGroup();
    }

    @Override
    public void initView() {
        TextView title_textView = (TextView) findViewById(R.id.tv_title_name);
        Button button_back = (Button) findViewById(R.id.bt_title_back);
        Button bt_title_right = (Button) findViewById(R.id.bt_title_right);

        title_textView.setText("分组管理");
        button_back.setVisibility(View.VISIBLE);
        bt_title_right.setVisibility(View.GONE);
        button_back.setOnClickListener(this);

        lv_group = (ListView) findViewById(R.id.lv_group);
        lv_group.setOnItemClickListener(this);

    }

    private void initData() {
        // A null or empty result only shows a toast and leaves the adapter alone.
        if (allGroupLists == null || allGroupLists.size() == 0) {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "暂无分组", "", R.layout.emoji_toast, 300);
        } else {
            setAdapter();
        }
    }

    private void setAdapter() {
        // The adapter is created and attached once; later fetches hand it the new list, and it
        // redraws itself.
        if (groupManagerAdapter == null) {
            groupManagerAdapter = new GroupManagerAdapter(this, allGroupLists);
            lv_group.setAdapter(groupManagerAdapter);
        } else {
            groupManagerAdapter.setAllGroupLists(allGroupLists);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QuickGroupBean quickGroupBean = groupManagerAdapter.getItem(position);
        // Groups whose type maps to 0 through Conv.NI are treated as system groups and can't be
        // edited; the adapter greys out the same rows.
        if (Conv.NI(quickGroupBean.getGroupType()) == 0) {
            EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "该分组为系统分组", "不能编辑和删除!", R.layout.emoji_toast, 300);
        } else {
            // The popup gets this activity as its listener, so its button presses arrive in
            // popupWindowBack together with the group.
            new GroupModifyPopupWindows(this, findViewById(R.id.ll_groupM), this, quickGroupBean);
        }
    }


    // 添加或者修改分组
    Add_ModifyGroupAsyncTask add_modifyGroupAsyncTask = new Add_ModifyGroupAsyncTask(
            this,new HttpCallback<AddModifyGroupBean>() {

        // Serves both adding and renaming. The loading dialog is dismissed in every outcome. On
        // success 1 it closes the add popup, sets the flag and refetches when online; any other
        // value shows the server's message.
        @Override
        public void success(AddModifyGroupBean result) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if (result.getSuccess() == 1) {
                if (addGroupPopupWindows != null) {
                    addGroupPopupWindows.dismiss();
                }
                // Static flag left set on AddQuickAnswerActivity for that screen to read.
                AddQuickAnswerActivity.SAVE_DATA_MODIFY = true;
                if (SystemUtil.checkNet(GroupManagerActivity.this)) {
                    // 获取分组
                    httRun_allGroup();
                } else {
                    EmojiToast.showEmojiToast(GroupManagerActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
                }
            } else {
                EmojiToast.showEmojiToast(GroupManagerActivity.this, R.drawable.emoji_sad, result.getMsg(), "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(GroupManagerActivity.this, R.drawable.emoji_sad, "服务器异常", "", R.layout.emoji_toast, 300);

        }
    }, AddModifyGroupBean.class);

    /**
     * Sends the group's id, type and new name through the shared add/modify task, and the setters
     * overwrite values from any earlier call. If run() throws, the dialog is dismissed and
     * VolleyErrorHelper's message is toasted.
     */
    private void httRun_group(QuickGroupBean quickGroupBean) {
        loading = new DialogLoading(this, "加载中...");
        loading.show();
        add_modifyGroupAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            add_modifyGroupAsyncTask.setGroupId(quickGroupBean.getGroupId());
            add_modifyGroupAsyncTask.setGroupType(quickGroupBean.getGroupType());
            add_modifyGroupAsyncTask.setGroupName(quickGroupBean.getNewGroupName());
            add_modifyGroupAsyncTask.run();
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }


    /**
     * 监听popu界面
     */
    @Override
    public void popupWindowBack(int viewId, Object value) {
        // The group is stored before the dispatch so the delete confirmation can use it later; the
        // cast expects each popup to pass a QuickGroupBean.
        quickGroupBean = (QuickGroupBean) value;
        switch (viewId) {
            case R.id.tv_save: // 保存
                if (SystemUtil.checkNet(this)) {
                    httRun_group(quickGroupBean);
                } else {
                    EmojiToast.showEmojiToast(GroupManagerActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
                }
                break;
            case R.id.tv_modify: // 修改
                // Keeps the popup so a successful save can dismiss it.
                addGroupPopupWindows = new AddGroupPopupWindows(this, findViewById(R.id.ll_groupM), this, true, quickGroupBean);
                break;
            case R.id.tv_delete: // 删除
                deleteDialog();
                break;
        }
    }

    /**
     * Field initializers like this run before onCreate with the activity as context, and the same
     * instance is reused for every refetch.
     */
    GetAllGroupAsyncTask getAllGroupAsyncTask = new GetAllGroupAsyncTask(
            this,new HttpCallback<AddModifyGroupBean>() {

        @Override
        public void success(AddModifyGroupBean result) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if (result.getSuccess() == 1) {
                // The list is replaced, not merged, and then initData chooses between the empty
                // toast and the adapter.
                allGroupLists = result
                        .getData().getAllGroupLists();
                initData();
            } else {
                EmojiToast.showEmojiToast(GroupManagerActivity.this,
                        R.drawable.emoji_sad, result.getMsg(), "",
                        R.layout.emoji_toast, 300);
            }

        }

        @Override
        public void fail(Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(GroupManagerActivity.this,
                    R.drawable.emoji_sad, "服务器异常", "", R.layout.emoji_toast,
                    300);
        }
    }, AddModifyGroupBean.class);

    // 获取分组
    private void httRun_allGroup() {
        // Each call creates a new dialog and overwrites loading, so the callbacks dismiss only
        // this latest one.
        loading = new DialogLoading(this, "获取中...");
        loading.show();
        getAllGroupAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            getAllGroupAsyncTask.setType("0");
            getAllGroupAsyncTask.run();
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }


    private void httpRun_Delete() {
        loading = new DialogLoading(GroupManagerActivity.this, "删除中...");
        loading.show();
        groupDeleteAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            // The group comes from the latest popupWindowBack; its id is put on the shared delete
            // task.
            if (quickGroupBean != null) {
                groupDeleteAsyncTask.setGroupId(quickGroupBean.getGroupId());
                groupDeleteAsyncTask.run();
            } else {
                new RuntimeException("数据删除异常");
            }
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }

    /**
     * Delete success compares Conv.NI of the result's success with 1, sets
     * QuickSearchActivity.COMMON_DELETE and refetches when online; otherwise it shows the server's
     * message.
     */
    GroupDeleteAsyncTask groupDeleteAsyncTask = new GroupDeleteAsyncTask(this, new HttpCallback<QuickItemsByGroupNameBean>() {

        @Override
        public void success(QuickItemsByGroupNameBean result) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if (1 == Conv.NI(result.getSuccess())) {
                QuickSearchActivity.COMMON_DELETE = true;
                if (SystemUtil.checkNet(GroupManagerActivity.this)) {
                    // 获取分组
                    httRun_allGroup();
                } else {
                    EmojiToast.showEmojiToast(GroupManagerActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
                }
            } else {
                EmojiToast.showEmojiToast(GroupManagerActivity.this, R.drawable.emoji_sad, result.getMsg(), "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(GroupManagerActivity.this, R.drawable.emoji_sad, "删除失败", "", R.layout.emoji_toast, 300);
        }
    }, QuickItemsByGroupNameBean.class);

    private void deleteDialog() {
        // button2 only closes the dialog; button3 closes it, checks the network and then starts
        // the delete.
        final DialogModel exitDialog = new DialogModel(this, "提示", "删除该分组后,组内快捷回复将全部移至默认分组。", null, "取消", "确定", "true");
        exitDialog.show();
        exitDialog.button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitDialog.dismiss();
                if (SystemUtil.checkNet(GroupManagerActivity.this)) {
                    httpRun_Delete();
                } else {
                    EmojiToast.showEmojiToast(GroupManagerActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
                }
            }
        });
    }
}
