/*
 * Lets the user search quick replies by keyword and page through the results, then either return a
 * chosen reply's content to the calling screen or open a popup to edit or delete it. A search goes
 * from the right button or a pull gesture through search_info or doHttp_search to httpRun_Search,
 * which primes the shared quickSearchAsyncTask. Its success callback merges the results into
 * allLists, and setAdapter then chooses between the list and the empty view. keyName holds the
 * keyword of the last issued request so that refreshes, paging and the post-delete reload repeat
 * it, and pageAction tracks the page and total across calls.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.common.PageAction;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;
import com.garneno.hol.android.jkda.wys.widget.popwindow.QuickModifyPopupWindows;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshBase;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.util.ArrayList;
import java.util.Date;

/**
 * 快捷搜索
 */
public class QuickSearchActivity extends CommonActivity implements TextWatcher, View.OnClickListener, PopupWindowListen {
    /**
     * Static, so it is shared by every instance and outlives this screen; together with
     * COMMON_DELETE and AddQuickAnswerActivity.SAVE_DATA_MODIFY it makes the next successful
     * search replace allLists instead of appending to it, after which the success callback resets
     * all three.
     */
    public static boolean MODIFY_DATA = false;// 快捷修改标志
    public static boolean COMMON_DELETE = false;// 快捷删除标志
    private Button rightButtton;// 取消/搜索按钮
    private RelativeLayout rl_search;
    private LinearLayout ll_search;
    private EditText ed_search_key;// 搜索的关键字
    private ImageView iv_delete;// 清空输入框
    private LinearLayout ll_default;
    private PullToRefreshListView lv_quicks;// 分页加载View
    /**
     * Set only by a pull-down, so that response replaces the list; a pull-up clears it so the next
     * page is appended.
     */
    private boolean isPull;// 判断是否下拉刷新标志
    private QuickAnswerAdapter quickAnswerAdapter;//适配器
    /**
     * Set once the input bar is opened; it decides whether the right button searches or closes the
     * screen.
     */
    private boolean isSearch=false;
    private DialogLoading loading;// 自定义等待Dialog
    private PageAction pageAction;// 分页参数
    /**
     * Empty means no request has been issued for the current text, so refreshes fall back to
     * search_info, which rereads the input; every edit empties it.
     */
    private String keyName;// 搜索关键字参数
    private QuickBean quickBean;//快捷回复实体类
    /**
     * Accumulates every page loaded so far; the adapter is built over this same list object and
     * later handed it again.
     */
    private ArrayList<QuickBean> allLists=new ArrayList<QuickBean>();//快捷回复集合
    /**
     * Result code sent back to the caller together with the chosen reply's content.
     */
    private static final int RESULT_CODE2 = 500;
    /**
     * Read from the launching intent; it is false when the extra is absent.
     */
    private Boolean fromOtherActivity ;//是否从其他界面传递快捷关键字过来
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_search);
        // Views must be bound before initdata, which attaches listeners to lv_quicks.
        initView();
        initdata();
    }

    @Override
    public void initView() {
        ed_search_key = (EditText) findViewById(R.id.ed_search_key);
        Button backButton = (Button) findViewById(R.id.bt_title_back);
        rightButtton = (Button) findViewById(R.id.bt_title_right);
        backButton.setVisibility(View.VISIBLE);
        rightButtton.setVisibility(View.VISIBLE);
        rightButtton.setText("取消");
        rightButtton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        ll_default = (LinearLayout) findViewById(R.id.ll_default);
        lv_quicks = (PullToRefreshListView) findViewById(R.id.lv_quicks);
        // The screen opens with the tappable search bar shown and the input hidden; onClick swaps
        // them.
        rl_search.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        rl_search.setOnClickListener(this);
        ed_search_key.addTextChangedListener(this);
        iv_delete.setOnClickListener(this);
    }

    private void initdata() {
        fromOtherActivity = getIntent().getBooleanExtra("fromOtherActivity",false);
        pageAction = new PageAction();
        pageAction.setCurrentPage(1);// 初始化页码
        pageAction.setPageSize(MAX_PAGE_SIZE);
        // Only pull-down refresh and explicit pull-up loading are on; scrolling to the bottom does
        // not load more.
        lv_quicks.setPullLoadEnabled(true);
        lv_quicks.setScrollLoadEnabled(false);
        lv_quicks.setLastUpdatedLabel(new Date().toLocaleString());
        lv_quicks.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                QuickBean answerItem = quickAnswerAdapter.getItem(position);
                // When launched to pick a reply, a tap returns its content under QuickeContent
                // with RESULT_CODE2 and closes. Otherwise a quick type of 0 marks a reply that
                // cannot be edited or deleted, and any other type opens the popup, which reports
                // back through popupWindowBack.
                if(fromOtherActivity){
                    Intent intent = new Intent();
                    intent.putExtra("QuickeContent",answerItem.getQuickContent());
                    QuickSearchActivity.this.setResult(RESULT_CODE2, intent);
                    QuickSearchActivity.this.finish();
                }else{
                    if (Conv.NI(answerItem.getQuickType()) == 0) {
                        EmojiToast.showEmojiToast(QuickSearchActivity.this, R.drawable.emoji_sad, "该快捷回复为系统快捷回复不能编辑和删除", "", R.layout.emoji_toast, 300);
                    } else {
                        new QuickModifyPopupWindows(QuickSearchActivity.this, findViewById(R.id.rl_search_quick), QuickSearchActivity.this, answerItem);
                    }
                }
            }
        });
        // 设置Pull监听器
        lv_quicks.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts at page 1 and marks the load as a pull so the response replaces the
                // list; a stored keyName is reused, otherwise the input text is read again.
                pageAction.setCurrentPage(1);// 初始化页码
                isPull = true;
                if (StringUtil.isEmpty(keyName)) {
                    search_info();
                } else {
                    doHttp_search(keyName);
                }
                // The refresh indicators close right away rather than when the response arrives;
                // the loading dialog covers the wait.
                lv_quicks.onPullUpRefreshComplete();
                lv_quicks.onPullDownRefreshComplete();
                lv_quicks.setLastUpdatedLabel(new Date().toLocaleString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isPull = false;
                // Total comes from the last response. Example with page size 10: a total of 7 is
                // one partial page, so there is no more data. With a total of 25, page 1 gives 10
                // < 25 and page 2 is requested, page 2 gives 20 < 25 and page 3 follows, and page
                // 3 gives 30, which ends paging.
                if (pageAction.getTotal() < pageAction.getPageSize()) {
                    lv_quicks.setHasMoreData(false);
                    lv_quicks.onPullUpRefreshComplete();
                } else {
                    if (pageAction.getCurrentPage() * pageAction.getPageSize() < pageAction.getTotal()) {
                        // The page advances before the request is sent; the callbacks step it back
                        // if the request fails or is rejected.
                        pageAction.setCurrentPage(pageAction.getCurrentPage() + 1);
                        if (StringUtil.isEmpty(keyName)) {
                            search_info();
                        } else {
                            doHttp_search(keyName);
                        }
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

    private void setAdapter() {
        // An empty list shows ll_default instead. The adapter is created only once and then
        // reused.
        if (allLists != null && allLists.size() != 0) {
            lv_quicks.setVisibility(View.VISIBLE);
            ll_default.setVisibility(View.GONE);
            if (quickAnswerAdapter == null) {
                quickAnswerAdapter = new QuickAnswerAdapter(this, allLists);
                lv_quicks.getRefreshableView().setAdapter(quickAnswerAdapter);
            } else {
                quickAnswerAdapter.setLists(allLists);
            }
        } else {
            lv_quicks.setVisibility(View.GONE);
            ll_default.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:// 清空输入框
                // Clearing the text fires afterTextChanged, which hides this icon and empties
                // keyName.
                ed_search_key.setText("");
                break;
            case R.id.rl_search://显示搜索输入框
                isSearch = true;
                rightButtton.setText("搜索");
                rl_search.setVisibility(View.GONE);
                ll_search.setVisibility(View.VISIBLE);
                ed_search_key.requestFocus();
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.bt_title_back://返回
                finish();
                break;
            case R.id.bt_title_right:// 搜索键
                hideKeyBorad();
                // The button reads 取消 until the search bar is opened, so before that it just
                // closes the screen. A search clears allLists here itself because isPull may be
                // false.
                if (isSearch) {
                    allLists.clear();
                    pageAction.setCurrentPage(1);
                    search_info();
                } else {
                    QuickSearchActivity.this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 进行搜索
     */
    private void search_info() {
        // Cleared here; httpRun_Search sets it again only once a request is really issued.
        keyName = "";
        // Trimmed, so whitespace-only input counts as empty and shows the empty view with a prompt
        // instead of sending a request.
        String tempKeyName = ed_search_key.getText().toString().trim();
        if (!StringUtil.isEmpty(tempKeyName)) {
            doHttp_search(tempKeyName);
        } else {
            lv_quicks.setVisibility(View.GONE);
            ll_default.setVisibility(View.VISIBLE);
            EmojiToast.showEmojiToast(QuickSearchActivity.this, R.drawable.emoji_sad, "请输入快捷回复关键字", "",
                    R.layout.emoji_toast, 300);
        }
    }

    private void doHttp_search(String tempKeyName) {
        // Checks connectivity first; with no network only a toast is shown and no request is made.
        if (SystemUtil.checkNet(this)) {
            httpRun_Search(tempKeyName);
        } else {
            EmojiToast.showEmojiToast(QuickSearchActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "",
                    R.layout.emoji_toast, 300);
        }
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit voids the stored keyword, so the next refresh or page load reads the input
        // again instead of reusing an older keyword.
        keyName = "";
        String tempKey = ed_search_key.getText().toString().trim();
        if (!StringUtil.isEmpty(tempKey) && tempKey.length() > 0) {
            iv_delete.setVisibility(View.VISIBLE);
        } else {
            iv_delete.setVisibility(View.GONE);
        }
    }
    /**
     * 进行快捷回复搜索
     */
    private void httpRun_Search(String tempKeyName) {
        // Each call creates a new dialog in this field; the callbacks dismiss whichever dialog the
        // field holds at that moment.
        loading = new DialogLoading(this, "加载中...");
        loading.show();
        quickSearchAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            // Stored before run so pull gestures and the post-delete reload repeat this keyword.
            keyName = tempKeyName;
            // The page is sent as decimal text, e.g. page 2 as "2".
            quickSearchAsyncTask.setCurrentPage(pageAction.getCurrentPage() + "");//页数
            quickSearchAsyncTask.setKeyName(tempKeyName);//关键字
            quickSearchAsyncTask.run();
        } catch (Exception e) {
            // If starting the request throws, the page goes back by one but never below 1, so the
            // same page is requested again; e.g. page 3 becomes 2, and page 1 stays 1.
            pageAction.setCurrentPage((pageAction.getCurrentPage() > 1) ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(QuickSearchActivity.this,VolleyErrorHelper.getMessage(e, QuickSearchActivity.this));
            e.printStackTrace();
        }
    }
    //根据关键字搜索快捷回复
    QuickSearchAsyncTask quickSearchAsyncTask = new QuickSearchAsyncTask(this, new HttpCallback<QuickItemsByGroupNameBean>() {
        @Override
        public void success(QuickItemsByGroupNameBean result) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            // A success value of 1 marks an accepted request; if data is null, nothing changes
            // beyond closing the dialog.
            if (1 == Conv.NI(result.getSuccess())) {
                if (result.getData() != null) {
                    pageAction.setTotal(Conv.NI(result.getData().getCount()));// 拿到总数
                    // The list is replaced rather than appended after a pull-down or when any
                    // shared change flag is set, e.g. by a delete here or a save in
                    // AddQuickAnswerActivity; a plain next page is appended.
                    if (isPull || MODIFY_DATA || COMMON_DELETE || AddQuickAnswerActivity.SAVE_DATA_MODIFY) {
                        allLists.clear();
                    }
                    // 重新加载列表数据后将标志重置为false
                    MODIFY_DATA = false;
                    COMMON_DELETE = false;
                    AddQuickAnswerActivity.SAVE_DATA_MODIFY = false;
                    // setAdapter then shows the merged list or, if it is still empty, the empty
                    // view.
                    allLists.addAll(result.getData().getItemQuickLists());
                    setAdapter();
                }
            } else {
                // A rejected request steps the page back the same way as a failed one and shows
                // the server's message.
                pageAction.setCurrentPage((pageAction.getCurrentPage() > 1) ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
                EmojiToast.showEmojiToast(QuickSearchActivity.this, R.drawable.emoji_sad, result.getMsg(), "", R.layout.emoji_toast, 300);

            }
        }

        @Override
        public void fail(Exception e) {
            // Same step-back as when starting the request throws, so the next pull-up retries the
            // failed page.
            pageAction.setCurrentPage((pageAction.getCurrentPage() > 1) ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(QuickSearchActivity.this, R.drawable.emoji_sad, "快捷回复获取失败", "", R.layout.emoji_toast, 300);
        }
    }, QuickItemsByGroupNameBean.class);
    //删除快捷回复
    QuickDeleteAsyncTask quickDeleteAsyncTask = new QuickDeleteAsyncTask(this, new HttpCallback<QuickItemsByGroupNameBean>() {
        @Override
        public void success(QuickItemsByGroupNameBean result) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            if (1 == Conv.NI(result.getSuccess())) {
                // Both flags make the reload below replace the list; the list is cleared and the
                // page reset, so the reload starts from page 1 with the same keyword.
                MODIFY_DATA = true;
                COMMON_DELETE = true;
                allLists.clear();
                pageAction.setCurrentPage(1);// 重置初始值
                if (StringUtil.isEmpty(keyName)) {
                    search_info();
                } else {
                    doHttp_search(keyName);
                }
            } else {
                EmojiToast.showEmojiToast(QuickSearchActivity.this, R.drawable.emoji_sad, result.getMsg(), "", R.layout.emoji_toast, 300);
            }
        }

        @Override
        public void fail(Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            EmojiToast.showEmojiToast(QuickSearchActivity.this, R.drawable.emoji_sad, "删除失败", "", R.layout.emoji_toast, 300);
        }
    }, QuickItemsByGroupNameBean.class);
    @Override
    public void popupWindowBack(int viewId, Object value) {
        // The popup passes back the chosen reply; it is kept in quickBean for httpRun_Delete.
        quickBean = (QuickBean) value;
        switch (viewId) {
            case R.id.tv_modify:
                // Editing happens in AddQuickAnswerActivity, which receives the reply as the
                // QuickBean extra with isModify set.
                Intent intent = new Intent(this, AddQuickAnswerActivity.class);
                intent.putExtra("isModify", true);
                intent.putExtra("QuickBean", quickBean);
                startActivity(intent);
                break;
            case R.id.tv_delete:
                if(SystemUtil.checkNet(this)) {
                    httpRun_Delete();
                }else {
                    EmojiToast.showEmojiToast(QuickSearchActivity.this, R.drawable.emoji_sad, "网络异常，请检查网络", "",
                            R.layout.emoji_toast, 300);
                }
                break;
            default:
                break;
        }
    }
    /**
     * 删除快捷回复
     */
    private void httpRun_Delete() {
        loading = new DialogLoading(this, "删除中...");
        loading.show();
        quickDeleteAsyncTask.setCacheType(CacheType.NO_CACHE);
        try {
            // Deletes the reply chosen in the popup by its id; on success the callback reloads the
            // current search.
            if (quickBean != null) {
                quickDeleteAsyncTask.setQuickId(quickBean.getQuickId());//快捷回复ID
                quickDeleteAsyncTask.run();
            } else {
                new RuntimeException("数据删除异常");
            }
        } catch (Exception e) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            ToastUtil.showToast(QuickSearchActivity.this,
                    VolleyErrorHelper.getMessage(e, QuickSearchActivity.this));
            e.printStackTrace();
        }
    }

}
