/*
 * Shows a paged, pull-to-refresh list of questions of type QUESTION_LIST_ASK_SUB for the phone
 * number stored in shared preferences. onCreateView inflates the view once (initView, then
 * initTask), resets to page 1 and starts a request. The task's callback passes the result to
 * httpBack, which either replaces questionList (page 1) or appends to it, reports the total
 * through the listener, and refreshes the list through setListAdapter. pageAction holds the
 * current page and total that the pull handlers and the request path share. The failure paths
 * (task fail, an exception in httpRun, success 0, null result) step the page back by one, so the
 * next pull-up asks for the same page again.
 */
package com.garneno.hol.android.jkda.wys.main.questions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.common.CommonFragment;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.common.PageAction;
import com.garneno.hol.android.jkda.wys.main.ChangeQuestionNumListener;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshBase;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AskSubQuestionsFragment extends CommonFragment {

    private View view;
    private LayoutInflater layoutInflater;
    private LinearLayout emptyDatasLinearLayout;
    private RelativeLayout emptyDatasRelativeLayout;
    private PullToRefreshListView pullListView;
    private PageAction pageAction;

    private MainQuestionListAdapter adapter;
    /**
     * Replaced by a new list on each successful page-1 response, which is why httpBack also drops
     * the adapter, since the old adapter still points at the previous list.
     */
    private List<QuestionBean> questionList = new ArrayList<QuestionBean>();
    private MainQuestionListTask questionTask;
    private ChangeQuestionNumListener listener;
    /**
     * Set to 0 in initView and raised by one on each successful page-1 response, so it equals 1
     * only for the first such response in this view's life.
     */
    private int httpBackType;// 请求类型，目前只使用于在网络断开时，第一次进入缓存空时，显示暂无数据
    private Context context;
    /**
     * True only from a pull-up until the next setPullLoadEnabled, which uses it to decide whether
     * to keep the scroll position and then clears it.
     */
    private Boolean addMore = false;


    public AskSubQuestionsFragment() {
        super();
    }

    /**
     * Both fields are used by the callbacks; after the no-argument constructor onCreateView takes
     * them from the host activity.
     */
    public AskSubQuestionsFragment(Context context, ChangeQuestionNumListener listener) {

        this.context = context;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (context == null) {
            // Recreated by the system through the empty constructor: the host activity is both.
            context = getActivity();
            listener = (ChangeQuestionNumListener) getActivity();
        }
        // The view is inflated only once per fragment instance; later calls reuse it, so the list,
        // pageAction and task survive, and initView and initTask are not run twice.
        if (view == null) {
            view = inflater.inflate(R.layout.ask_sub_questions_fragment, container, false);

            initView();
            initTask();
        } else {

            ViewGroup parent = (ViewGroup) view.getParent();//需要先从原始父控件中移除，然后再设置
            if (parent != null) {
                parent.removeView(view);
            }
        }

        // This runs on every onCreateView, including when the view is reused, so each return to
        // the fragment asks for data again from page 1.
        pageAction.setCurrentPage(1);
        httpRun(CacheType.CACHE_NETWORK_BG, true);
        return view;
    }

    /**
     * initialization data task
     */
    public void initTask() {
        // Both callbacks close the loading dialog before doing anything else; success passes the
        // parsed result to httpBack.
        this.questionTask = new MainQuestionListTask(getActivity(), new HttpCallback<HttpBackResult>() {
            @Override
            public void success(HttpBackResult bean) {
                hideLoading();
                httpBack(bean);
            }

            @Override
            public void fail(Exception e) {
                hideLoading();
                pullListView.onPullUpRefreshComplete();
                pullListView.onPullDownRefreshComplete();
                EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, VolleyErrorHelper.getMessage(e, context), "", R.layout.emoji_toast, 300);

                // Undoes the page step made before the request: a failed request for page 3 puts
                // the page back to 2, so the next pull-up asks for page 3 again; page 1 stays 1.
                pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
            }
        }, HttpBackResult.class);
    }

    /**
     * init view
     */
    @Override
    public void initView() {
        // pageAction must exist before onCreateView calls httpRun, which reads the current page
        // from it.
        this.pageAction = new PageAction();
        this.pageAction.setCurrentPage(1);
        this.pageAction.setPageSize(CommonActivity.MAX_PAGE_SIZE);
        this.httpBackType = 0;

        pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_ask_sub_questions_list);
        pullListView.setPullLoadEnabled(true);
        pullListView.setScrollLoadEnabled(false);
        pullListView.setLastUpdatedLabel(new Date().toLocaleString());//设置前一次刷新时间

        pullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header added below, so list item n sits at position n+1.
                if (position > 0) {

                    Intent intent = new Intent(context, QuestionDetailActivity.class);
                    QuestionBean bean = questionList.get(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putInt("questionId", bean.getQuestionId());
                    bundle.putInt("detailType", 2);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always reloads from page 1 without the dialog; httpBack's page-1
                // branch then replaces the list instead of appending.
                addMore = false;
                pullListView.setPullLoadEnabled(true);
                pageAction.setCurrentPage(1);
                httpRun(CacheType.NETWORK_INTO_CACHE, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                addMore = true;
                // Say the page size is 10 and the total is 25: on page 1, 10 < 25 asks for page 2;
                // on page 2, 20 < 25 asks for page 3; on page 3, 30 is not below 25, so no more
                // data is shown. A total under one page size stops at once.
                if (pageAction.getTotal() < pageAction.getPageSize()) {
                    pullListView.setHasMoreData(false);
                    pullListView.onPullUpRefreshComplete();
                } else {
                    if (pageAction.getCurrentPage() * pageAction.getPageSize() < pageAction.getTotal()) {
                        pageAction.setCurrentPage(pageAction.getCurrentPage() + 1);
                        httpRun(CacheType.NO_CACHE, false);
                    } else {
                        pullListView.setHasMoreData(false);
                        pullListView.onPullUpRefreshComplete();
                    }
                }
            }
        });

        layoutInflater = LayoutInflater.from(context);

        // These must be set before setListAdapter below, which hides emptyDatasLinearLayout.
        View mView = layoutInflater.inflate(R.layout.empty_layout, null);
        emptyDatasRelativeLayout = (RelativeLayout) mView.findViewById(R.id.rl_empty_data_layout);
        emptyDatasLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_empty_data_layout);
        // The empty-data layout becomes the list's header, and its inner LinearLayout is toggled
        // to show or hide the empty message.
        if (pullListView.getRefreshableView().getHeaderViewsCount() == 0) {
            pullListView.getRefreshableView().addHeaderView(emptyDatasRelativeLayout);
        }
        setListAdapter();
    }

    /**
     * http request
     */
    public void httpRun(CacheType cacheType, Boolean isShow) {
        // If preparing or starting the request throws, the dialog is closed, the page step is
        // undone as on a failed response, and both refresh indicators are ended.
        try {
            if (isShow) {
                showLoading(context, getString(R.string.common_load_dialog_message));
            }
            questionTask.setCacheType(cacheType);
            questionTask.setAccount(Global.sharedPreferencesRead(context, "userPhone"));//手机号
            questionTask.setType(QUESTION_LIST_ASK_SUB);
            questionTask.setCurrentPage(pageAction.getCurrentPage());
            questionTask.run();
        } catch (Exception e) {
            hideLoading();

            pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
            pullListView.onPullUpRefreshComplete();
            pullListView.onPullDownRefreshComplete();
        }
    }

    /**
     * http back
     *
     * @param bean
     */
    public void httpBack(HttpBackResult bean) {
        if (bean != null) {
            Gson gson = new Gson();
            QuestionListResultBean resultBean = null;
            // Data counts as absent when null or when its text is empty or "{}"; otherwise it is
            // written back to JSON and read again as QuestionListResultBean, which converts
            // whatever object getData holds.
            if (bean.getData() != null && !"".equals(bean.getData().toString()) && !"{}".equals(bean.getData().toString())) {
                resultBean = gson.fromJson(gson.toJson(bean.getData()), QuestionListResultBean.class);
            }

            // An empty result bean lets the code below read count and list without checking for
            // null; the list inside it can still be null and is checked.
            if (resultBean == null) {
                resultBean = new QuestionListResultBean();
            }

            // Success values other than 0 and 1 change nothing; only the refresh indicators below
            // are ended.
            switch (bean.getSuccess()) {
                case 0: //表示失败
                    EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, StringUtil.isEmpty(bean.getMsg()) ? "请求服务器失败" : bean.getMsg(), "", R.layout.emoji_toast, 300);
                    pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
                    break;
                case 1: //表示成功
                    // On page 1 the total is replaced by the response count, sent to the listener
                    // with 4 as the second argument, and the list and adapter are reset so
                    // setListAdapter builds a new adapter on the new list.
                    if (pageAction.getCurrentPage() == 1) {
                        httpBackType++;
                        pageAction.setTotal(resultBean.getCount());
                        if (listener != null) {
                            listener.changeNum(pageAction.getTotal(), 4);
                        }
                        questionList = new ArrayList<QuestionBean>();
                        adapter = null;
                    }

                    List<QuestionBean> tempList = resultBean.getQuesttionList();
                    // The empty message shows when both the list and the response hold no items,
                    // except on the first page-1 response while SystemUtil.checkNet reports a
                    // network; that case takes the last branch and shows an empty list without the
                    // message. It is set visible after setListAdapter because that method hides
                    // it.
                    if (questionList.size() == 0 && (resultBean.getQuesttionList() == null || resultBean.getQuesttionList().size() == 0) && httpBackType != 1) {
                        setListAdapter();
                        emptyDatasLinearLayout.setVisibility(View.VISIBLE);
                    } else if (SystemUtil.checkNet(context) == false && httpBackType == 1 && questionList.size() == 0 && (resultBean.getQuesttionList() == null || resultBean.getQuesttionList().size() == 0)) {
                        setListAdapter();
                        emptyDatasLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (tempList != null && tempList.size() > 0) {
                            questionList.addAll(tempList);
                        }
                        setListAdapter();
                    }
                    // Runs after each successful response, whichever branch was taken, so pull-up
                    // is re-enabled or disabled from the new list size.
                    setPullLoadEnabled(tempList);
                    break;
            }
        } else {
            EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, "请求服务器失败", "", R.layout.emoji_toast, 300);
            pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
        }

        pullListView.onPullUpRefreshComplete();
        pullListView.onPullDownRefreshComplete();
    }

    /**
     * 判断是否允许加载更多
     */
    public void setPullLoadEnabled(List<QuestionBean> tempList) {

        if (addMore) {
            if (tempList != null && tempList.size() > 0) {
                // The position is kept with the first visible row's index and an offset of its top
                // minus its height: a row with top -30 and height 100 is restored at -130.
                int index = pullListView.getRefreshableView().getFirstVisiblePosition();
                View v = pullListView.getRefreshableView().getChildAt(0);
                int i = (v == null) ? 0 : v.getTop() - v.getHeight();
                pullListView.getRefreshableView().setSelectionFromTop(index, i);
            }

            // Pull-up stays enabled only while the list holds fewer items than the server total.
            if (questionList != null && questionList.size() >= pageAction.getTotal()) {
                pullListView.setPullLoadEnabled(false);
            } else {
                pullListView.setPullLoadEnabled(true);
            }
        } else {
            if (questionList != null && questionList.size() >= pageAction.getTotal()) {
                pullListView.setPullLoadEnabled(false);
            } else if (questionList == null && pageAction.getTotal() == 0) {
                pullListView.setPullLoadEnabled(false);
            } else {
                pullListView.setPullLoadEnabled(true);
            }
        }
        // Cleared so that a later pull-down or reload is not treated as an append.
        addMore = false;
    }

    /**
     * Hides the empty message, then either binds a new adapter to questionList with type 4 or
     * notifies the existing one. Appended items show through notify because the adapter reads the
     * same list object. Both refresh indicators are ended and the time label is updated.
     */
    private void setListAdapter() {
        emptyDatasLinearLayout.setVisibility(View.GONE);
        if (adapter == null) {
            adapter = new MainQuestionListAdapter(context, questionList, 4);
            pullListView.getRefreshableView().setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        pullListView.onPullUpRefreshComplete();// 刷新完毕
        pullListView.onPullDownRefreshComplete();
        pullListView.setLastUpdatedLabel(new Date().toLocaleString());
    }
}
