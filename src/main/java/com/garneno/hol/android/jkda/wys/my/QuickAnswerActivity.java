/*
 * Shows the user's quick replies in a pull-to-refresh list, either all of them or only those of
 * one chosen group, and pages through them with PageAction. A tap on a row does one of two things:
 * in selection mode (started with fromOtherActivity) it returns the reply text to the caller, and
 * otherwise it opens an edit/delete popup for replies the user made. Popup choices come back
 * through popupWindowBack, which decides how to read them from the type field set just before the
 * popup opened. Requests go through doHttp, which picks the all-replies task or the by-group task
 * from isAllGroup; each callback closes the shared loading dialog, clears or appends allLists and
 * rebinds the adapter. Static flags on AddQuickAnswerActivity and QuickSearchActivity make
 * onResume and the callbacks reload from page one with a cleared list.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.common.PageAction;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogModel;
import com.garneno.hol.android.jkda.wys.widget.popwindow.GroupPopupWindows;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;
import com.garneno.hol.android.jkda.wys.widget.popwindow.QuickModifyPopupWindows;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshBase;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.util.ArrayList;
import java.util.Date;

/**
 * 快捷回复
 */
public class QuickAnswerActivity extends CommonActivity implements View.OnClickListener, PopupWindowListen {

    /**
     * Result code sent back with the chosen reply's content, both on a direct tap and when a
     * search-screen result is passed on.
     */
    private static final int RESULT_CODE = 100;
    private static final int RESULT_CODE1 = 300;
    /**
     * Request code for the search screen when it is opened in selection mode; onActivityResult
     * passes its data back to this screen's caller.
     */
    private static final int REQUEST_CODE1 = 400;
    /**
     * Sum of all replies as reported by the all-replies load; only that callback sets it, and the
     * add button refuses to open the add screen once it reaches 1000.
     */
    private int allQuickCount;//快捷回复所有总数
    /**
     * When true, the next successful load replaces allLists instead of appending; pull-down and
     * the onResume reload set it true, pull-up sets it false.
     */
    private boolean isPull;//是否下拉刷新
    /**
     * Set from isAllGroup after a successful delete, so that only in group mode does the reload
     * also refetch the group list; the callbacks reset it after use.
     */
    private boolean isDelete;//是否删除操作
    /**
     * Holds the current page, the page size and the server's total; failed loads move the page
     * back by one so the same page is asked for again.
     */
    private PageAction pageAction;//分页信息
    /**
     * One dialog field shared by all requests; each request replaces it with a new dialog, and
     * whichever callback runs next dismisses the one stored here.
     */
    private DialogLoading loading;
    /**
     * Tells which popup is open, 1 for the group chooser and 2 for the edit/delete popup, and so
     * decides how popupWindowBack casts its value.
     */
    private int type;
    /**
     * Decides which endpoint doHttp calls: false for all replies, true for the replies of
     * quickGroupBean.
     */
    private boolean isAllGroup = false;//是否按分组获取
    //从其他界面进入时，选中快捷回复后返回其内容
    private boolean fromOtherActivity;
    private QuickAnswerAdapter quickAnswerAdapter;
    /**
     * Currently selected group; each all-replies load resets it to the "全部" entry, and the group
     * chooser sets it to the picked group.
     */
    private QuickGroupBean quickGroupBean;
    /**
     * Reply picked in the edit/delete popup; both edit and delete act on it.
     */
    private QuickBean quickBean;
    /**
     * Backing list of the adapter; the same instance is kept and only cleared and refilled, so
     * setLists always receives this list.
     */
    private ArrayList<QuickBean> allLists = new ArrayList<QuickBean>();
    /**
     * Group list from the server with an extra "全部" (all) entry inserted at index 0, so index 1 is
     * the first real group.
     */
    private ArrayList<QuickGroupBean> allGroupLists;

    private LinearLayout ll_quickAnswer;
    private RelativeLayout rl_search;
    private LinearLayout ll_search;
    private PullToRefreshListView lv_quicks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initdata, because initdata uses lv_quicks, which initView looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_answer);
        initView();
        initdata();
    }

    @Override
    public void initView() {
        // Read first, because the setup of the right title button depends on it.
        fromOtherActivity = getIntent().getBooleanExtra("fromOtherActivity", false);
        TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
        Button backButton = (Button) findViewById(R.id.bt_title_back);
        Button rightButtton = (Button) findViewById(R.id.bt_title_right);
        titleTextView.setText("快捷回复");
        backButton.setVisibility(View.VISIBLE);
        // In selection mode the add button is made invisible, so it still takes up layout space,
        // and it gets no click listener.
        if (fromOtherActivity) {
            rightButtton.setVisibility(View.INVISIBLE);
        } else {
            rightButtton.setVisibility(View.VISIBLE);
            rightButtton.setText("新增");
            rightButtton.setOnClickListener(this);
        }
        backButton.setOnClickListener(this);
        ll_quickAnswer = (LinearLayout) findViewById(R.id.ll_quickAnswer);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        LinearLayout ll_group = (LinearLayout) findViewById(R.id.ll_group);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        lv_quicks = (PullToRefreshListView) findViewById(R.id.lv_quicks);
        ll_group.setOnClickListener(this);
        ll_search.setOnClickListener(this);
    }

    private void initdata() {
        // Every session starts at page 1 with MAX_PAGE_SIZE, in all-replies mode, because
        // isAllGroup starts false.
        pageAction = new PageAction();
        pageAction.setCurrentPage(1);
        pageAction.setPageSize(CommonActivity.MAX_PAGE_SIZE);
        httpRun();
        lv_quicks.setPullLoadEnabled(true);//开启上拉加载
        lv_quicks.setScrollLoadEnabled(false);//关闭底部自动加载
        lv_quicks.setLastUpdatedLabel(new Date().toLocaleString());
        // The listeners are attached after the first request has started, and the adapter is bound
        // at the end. setAdapter either creates the adapter or refreshes it, so it works whichever
        // runs first.
        lv_quicks.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The tapped row is read from the adapter by the position the list reports.
                QuickBean quickBean = quickAnswerAdapter.getItem(position);
                if (fromOtherActivity) {
                    Intent intent = new Intent();
                    intent.putExtra("QuickeContent", quickBean.getQuickContent());
                    setResult(RESULT_CODE, intent);
                    finish();
                } else {
                    // Set before the popup opens, so that popupWindowBack treats its value as a
                    // QuickBean.
                    type = 2;
                    // A quickType of 0 marks a system reply; as the toast says, such replies can
                    // be neither edited nor deleted, so no popup is shown.
                    if (Conv.NI(quickBean.getQuickType()) == 0) {
                        EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, "该快捷回复为系统快捷回复不能编辑和删除", "", R.layout.emoji_toast, 300);
                    } else {
                        new QuickModifyPopupWindows(QuickAnswerActivity.this, ll_quickAnswer, QuickAnswerActivity.this, quickBean);
                    }
                }
            }
        });
        lv_quicks.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPull = true;
                // Back to page 1, with isPull set so the callback replaces the list rather than
                // appending to it.
                pageAction.setCurrentPage(1);
                doHttp();
                // The refresh indicators are closed as soon as the request starts, not when it
                // returns.
                lv_quicks.onPullUpRefreshComplete();
                lv_quicks.onPullDownRefreshComplete();
                lv_quicks.setLastUpdatedLabel(new Date().toLocaleString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPull = false;
                // When the total is smaller than one page, everything is already shown. Otherwise
                // another page is fetched while currentPage*pageSize < total. Example with page
                // size 20 and total 45: page 1 gives 20 < 45, so page 2 is fetched; page 2 gives
                // 40 < 45, so page 3 is fetched; page 3 gives 60 >= 45, so there is no more data.
                if (pageAction.getTotal() < pageAction.getPageSize()) {
                    lv_quicks.setHasMoreData(false);
                    lv_quicks.onPullUpRefreshComplete();
                } else {
                    if (pageAction.getCurrentPage() * pageAction.getPageSize() < pageAction.getTotal()) {
                        pageAction.setCurrentPage(pageAction.getCurrentPage() + 1);
                        doHttp();
                    } else {
                        lv_quicks.setHasMoreData(false);
                        lv_quicks.onPullUpRefreshComplete();
                    }
                    lv_quicks.onPullUpRefreshComplete();
                    lv_quicks.onPullDownRefreshComplete();
                    lv_quicks.setLastUpdatedLabel(new Date().toLocaleString());
                }
            }
        });
        setAdapter();
    }

    /**
     * The first call creates the adapter on allLists and binds it; later calls hand the same list
     * back through setLists so the rows refresh.
     */
    private void setAdapter() {
        if (quickAnswerAdapter == null) {
            quickAnswerAdapter = new QuickAnswerAdapter(this, allLists);
            lv_quicks.getRefreshableView().setAdapter(quickAnswerAdapter);
        } else {
            quickAnswerAdapter.setLists(allLists);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen saved, modified or deleted a reply, so the list reloads from page 1. Only
        // SAVE_DATA and MODIFY_DATA are reset here; COMMON_DELETE and SAVE_DATA_MODIFY stay set
        // until a success callback has used them to decide whether to clear the list.
        if (AddQuickAnswerActivity.SAVE_DATA || QuickSearchActivity.MODIFY_DATA || AddQuickAnswerActivity.SAVE_DATA_MODIFY || QuickSearchActivity.COMMON_DELETE) {
            AddQuickAnswerActivity.SAVE_DATA = false;
            QuickSearchActivity.MODIFY_DATA = false;
            // The list is replaced, not appended to.
            isPull = true;
            pageAction.setCurrentPage(1);
            doHttp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_CODE1:
            // Only a search result that carries data is passed on; when the search screen returns
            // with no data, this screen stays open.
            if (data != null) {
                setResult(RESULT_CODE, data);
                finish();
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_group://分组
            // The group chooser opens only after a load has filled allGroupLists.
            if (allGroupLists != null && allGroupLists.size() != 0) {
                type = 1;
                new GroupPopupWindows(QuickAnswerActivity.this, rl_search, QuickAnswerActivity.this, allGroupLists, quickGroupBean);
            }
            break;
        case R.id.ll_search://搜索
            Intent intent = new Intent(QuickAnswerActivity.this, QuickSearchActivity.class);
            // In selection mode the search screen is opened for a result, so a reply picked there
            // comes back through onActivityResult.
            if (fromOtherActivity) {
                intent.putExtra("fromOtherActivity", fromOtherActivity);
                startActivityForResult(intent, REQUEST_CODE1);
            } else {
                startActivity(intent);
            }
            break;
        case R.id.bt_title_back:
            finish();
            break;
        case R.id.bt_title_right://新增快快捷回复
            if (SystemUtil.checkNet(QuickAnswerActivity.this)) {
                // The limit is checked against allQuickCount, which only the all-replies load
                // updates.
                if (allQuickCount >= 1000) {
                    EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, "抱歉,每人最多可以创建1000条快捷回复,您已经达到了上限,无法再新增", "", R.layout.emoji_toast, 300);
                } else {
                    Intent intentNew = new Intent(QuickAnswerActivity.this, AddQuickAnswerActivity.class);
                    intentNew.putExtra("isModify", false);
                    // The first real group (index 1, after "全部") is passed as the default group,
                    // or null when no real group exists.
                    intentNew.putExtra("QuickBean", allGroupLists == null || allGroupLists.size() < 2 ? null : allGroupLists.get(1));
                    startActivity(intentNew);
                }
            } else {
                EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
            }
            break;
        default:
            break;
        }
    }

    private void doHttp() {
        // When offline, no request is sent and only a toast is shown.
        if (SystemUtil.checkNet(QuickAnswerActivity.this)) {
            if (isAllGroup) {
                httpRun_GroupName();
            } else {
                httpRun();
            }
        } else {
            EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
        }
    }

    //获取所有快捷回复
    QuickAnswerAsyncTask quickAnswerAsyncTask = new QuickAnswerAsyncTask(this, new QuickAnswerHttpRequestCallback(), QuickAnswerBean.class);

    private void httpRun() {
        // Shows a new loading dialog and fetches the current page of all replies with the cache
        // off. When run throws at once, the page moves back by one (never below 1), the dialog
        // closes and the error message appears as a toast.
        loading = new DialogLoading(QuickAnswerActivity.this, "加载中...");
        loading.show();
        quickAnswerAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            quickAnswerAsyncTask.setCurrentPage(pageAction.getCurrentPage() + "");
            quickAnswerAsyncTask.setIsAllGroup(false);
            quickAnswerAsyncTask.run();
        } catch (Exception e) {
            pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(QuickAnswerActivity.this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }

    /**
     * Same task class as the all-replies task, but with the by-group callback and response type.
     */
    QuickAnswerAsyncTask quickAnswerByGroupNameAsyncTask = new QuickAnswerAsyncTask(this, new QuickItemsByGroupNameHttpRequestCallback(), QuickItemsByGroupNameBean.class);

    //根据分组获取快捷回复
    private void httpRun_GroupName() {
        // Same steps as httpRun, but for one group; the request also sends the selected group's id
        // and sets isAllGroup on the task.
        loading = new DialogLoading(QuickAnswerActivity.this, "加载中...");
        loading.show();
        quickAnswerByGroupNameAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            if (quickGroupBean != null) {
                quickAnswerByGroupNameAsyncTask.setCurrentPage(pageAction.getCurrentPage() + "");
                quickAnswerByGroupNameAsyncTask.setGroupId(quickGroupBean.getGroupId());
                quickAnswerByGroupNameAsyncTask.setIsAllGroup(true);
                quickAnswerByGroupNameAsyncTask.run();
            } else {
                new RuntimeException("分组数据异常");
            }
        } catch (Exception e) {
            pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(QuickAnswerActivity.this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }

    QuickDeleteAsyncTask quickDeleteAsyncTask = new QuickDeleteAsyncTask(this, new QuickDeleteHttpRequestCallback(), QuickItemsByGroupNameBean.class);

    private void httpRun_Delete() {
        // Deletes the reply in quickBean by its id; on success the callback reloads the list.
        loading = new DialogLoading(QuickAnswerActivity.this, "删除中...");
        loading.show();
        quickDeleteAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            if (quickBean != null) {
                quickDeleteAsyncTask.setQuickId(quickBean.getQuickId());
                quickDeleteAsyncTask.run();
            } else {
                new RuntimeException("数据删除异常");
            }
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(QuickAnswerActivity.this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }

    @Override
    public void popupWindowBack(int viewId, Object value) {
        // type 1 means the value is the picked group; viewId 0 is the "全部" entry, and any other id
        // is a real group. Both branches go back to page 1 and clear the list before loading. type
        // 2 means the value is a reply, which is edited or deleted.
        switch (type) {
        case 1:
            pageAction.setCurrentPage(1);
            quickGroupBean = (QuickGroupBean) value;
            switch (viewId) {
            case 0://所有快捷回复
                if (SystemUtil.checkNet(QuickAnswerActivity.this)) {
                    isAllGroup = false;
                    allLists.clear();
                    httpRun();
                } else {
                    EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
                }
                break;
            default://分组
                if (SystemUtil.checkNet(QuickAnswerActivity.this)) {
                    isAllGroup = true;
                    allLists.clear();
                    httpRun_GroupName();
                } else {
                    EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
                }
                break;
            }
            break;
        case 2:
            quickBean = (QuickBean) value;
            switch (viewId) {
            case R.id.tv_modify://编辑
                Intent intent = new Intent(QuickAnswerActivity.this, AddQuickAnswerActivity.class);
                // Opens the add screen in modify mode; when it saves, its static flags make
                // onResume and the callbacks reload.
                intent.putExtra("isModify", true);
                intent.putExtra("QuickBean", quickBean);
                startActivity(intent);
                break;
            case R.id.tv_delete://删除
                deleteDialog();
                break;
            }
            break;
        }
    }

    //获取所有快捷回复分组
    GetAllGroupAsyncTask getAllGroupAsyncTask = new GetAllGroupAsyncTask(this, new AllGroupHttpRequestCallback(), AddModifyGroupBean.class);

    private void httRun_allGroup() {
        // Refetches only the group list and its counts, not the replies, so the group chooser
        // matches the data after a change.
        loading = new DialogLoading(QuickAnswerActivity.this, "获取中...");
        loading.show();
        getAllGroupAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            getAllGroupAsyncTask.setType("1");//1代表获取所有分组回复
            getAllGroupAsyncTask.run();
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(QuickAnswerActivity.this, VolleyErrorHelper.getMessage(e, this));
            e.printStackTrace();
        }
    }

    /**
     * Handles the delete response; the task returns the same response type as the by-group load.
     */
    private class QuickDeleteHttpRequestCallback implements HttpCallback<QuickItemsByGroupNameBean> {

        @Override
        public void success(QuickItemsByGroupNameBean response) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            // A success value of 1 means the delete worked. The list then reloads from page 1
            // through doHttp, which keeps the current mode, all replies or one group.
            if (1 == Conv.NI(response.getSuccess())) {
                isDelete = isAllGroup;
                pageAction.setCurrentPage(1);
                allLists.clear();
                doHttp();
            } else {
                EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, response.getMsg(), "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception ex) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, "删除失败", "", R.layout.emoji_toast, 300);
        }

    }

    /**
     * Handles the group-list refresh and keeps the current selection when that group still exists.
     */
    private class AllGroupHttpRequestCallback implements HttpCallback<AddModifyGroupBean> {

        @Override
        public void success(AddModifyGroupBean response) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if (response.getSuccess() == 1) {
                boolean isFound = false;
                // Replaces the group list and adds up the groupCount of every group, so that the
                // "全部" entry can carry the total. Example: counts 3 and 5 give "全部" 8.
                allGroupLists = response.getData().getAllGroupLists();
                if (allGroupLists != null && allGroupLists.size() > 0) {
                    int tempAllQuickCount = 0;
                    for (int i = 0; i < allGroupLists.size(); i++) {
                        QuickGroupBean tempQuickGroupBean = allGroupLists.get(i);
                        tempAllQuickCount += Conv.NI(tempQuickGroupBean.getGroupCount());
                        if (quickGroupBean.getGroupId().equals(tempQuickGroupBean.getGroupId())) {
                            isFound = true;
                            // The selected group is swapped for the fresh object with the same id,
                            // so its count is current.
                            quickGroupBean = allGroupLists.get(i);//保存已有分组
                        }
                    }
                    // When the selected group no longer exists, or no groups come back, the screen
                    // falls back to all replies; that load rebuilds allGroupLists with its own
                    // "全部" entry.
                    if (!isFound) {
                        isAllGroup = false;
                        httpRun();
                    } else {
                        allGroupLists.add(0, new QuickGroupBean("全部", tempAllQuickCount + ""));
                    }
                } else {
                    isAllGroup = false;
                    httpRun();
                }
            } else {
                EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, response.getMsg(), "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception ex) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, "服务器异常", "", R.layout.emoji_toast, 300);
        }

    }

    /**
     * Handles a page of replies for the selected group.
     */
    private class QuickItemsByGroupNameHttpRequestCallback implements HttpCallback<QuickItemsByGroupNameBean> {

        @Override
        public void success(QuickItemsByGroupNameBean response) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if (1 == Conv.NI(response.getSuccess())) {
                if (response.getData() != null) {
                    // In group mode the paging total is the group's count, not the count of all
                    // replies.
                    pageAction.setTotal(Conv.NI(response.getData().getCount()));
                    // A pull-down, a delete or an edit from another screen replaces the list;
                    // otherwise (pull-up) the page is appended.
                    if (isPull || isDelete || QuickSearchActivity.COMMON_DELETE || AddQuickAnswerActivity.SAVE_DATA_MODIFY) {
                        allLists.clear();
                    }
                    allLists.addAll(response.getData().getItemQuickLists());
                    setAdapter();
                }
                // In group mode, after a delete or an edit the group list is fetched again so its
                // counts stay right.
                if (isAllGroup) {
                    if (isDelete || QuickSearchActivity.COMMON_DELETE || AddQuickAnswerActivity.SAVE_DATA_MODIFY) {
                        httRun_allGroup();
                    }
                }
                // These flags are cleared only after the callback has used them, so the next page
                // appends again.
                QuickSearchActivity.COMMON_DELETE = false;
                isDelete = false;
                AddQuickAnswerActivity.SAVE_DATA_MODIFY = false;
            } else {
                // On a failure response the page moves back by one (never below 1) so a later
                // pull-up asks for the same page again.
                pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
                EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, response.getMsg(), "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception ex) {
            // Same page rollback as for a failure response; the list is left as it was.
            pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, "快捷回复获取失败", "", R.layout.emoji_toast, 300);
        }

    }

    /**
     * Handles a page of all replies and rebuilds the group list each time.
     */
    private class QuickAnswerHttpRequestCallback implements HttpCallback<QuickAnswerBean> {

        @Override
        public void success(QuickAnswerBean response) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if (1 == Conv.NI(response.getSuccess())) {
                if (response.getData() != null) {
                    // In all-replies mode the paging total and the add limit both come from
                    // allQuickCount.
                    pageAction.setTotal(Conv.NI(response.getData().getAllQuickCount()));
                    // allGroupLists is taken fresh from every response, so only one "全部" entry is
                    // ever at its head, even after many pages.
                    allGroupLists = response.getData().getAllGroupLists();
                    if (isPull || isDelete || QuickSearchActivity.COMMON_DELETE || AddQuickAnswerActivity.SAVE_DATA_MODIFY) {
                        allLists.clear();
                    }
                    allLists.addAll(response.getData().getAllLists());
                    allQuickCount = Conv.NI(response.getData().getAllQuickCount());
                    allGroupLists.add(0, new QuickGroupBean("全部", allQuickCount + ""));
                    // The selection resets to "全部" on every successful all-replies load.
                    quickGroupBean = allGroupLists.get(0);
                    setAdapter();
                }
                if (isAllGroup) {
                    if (isDelete || QuickSearchActivity.COMMON_DELETE || AddQuickAnswerActivity.SAVE_DATA_MODIFY) {
                        httRun_allGroup();
                    }
                }
                QuickSearchActivity.COMMON_DELETE = false;
                isDelete = false;
                AddQuickAnswerActivity.SAVE_DATA_MODIFY = false;
            } else {
                // Same page rollback as in the by-group callback.
                pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
                EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, response.getMsg(), "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception ex) {
            pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, "快捷回复获取失败", "", R.layout.emoji_toast, 300);
        }

    }

    private void deleteDialog() {
        // Opens a confirmation dialog: button2 only closes it, and button3 closes it and, when
        // online, deletes the reply in quickBean.
        final DialogModel exitDialog = new DialogModel(QuickAnswerActivity.this, "提示", "\t\t确定删除该快捷回复?\t\t", null, "取消", "确定", "true");
        exitDialog.show();
        exitDialog.button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        exitDialog.button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                if (SystemUtil.checkNet(QuickAnswerActivity.this)) {
                    httpRun_Delete();
                } else {
                    EmojiToast.showEmojiToast(QuickAnswerActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "", R.layout.emoji_toast, 300);
                }
            }
        });
    }
}
