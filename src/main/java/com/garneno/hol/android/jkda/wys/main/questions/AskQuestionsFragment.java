/*
 * Shows the user's own questions in a pull-to-refresh list, loaded from the server a page at a
 * time by MainQuestionListTask. onCreateView inflates and sets up the view only once and reuses it
 * afterwards, but it reloads page 1 every time. Pull-down reloads page 1, and pull-up asks for the
 * next page while the total says more remain. Every response goes through httpBack, which resets
 * the list on page 1, appends items, toggles the empty layout and calls setPullLoadEnabled.
 * pageAction's current page is advanced before a request and stepped back by one whenever that
 * request fails.
 */
package com.garneno.hol.android.jkda.wys.main.questions;

import android.annotation.SuppressLint;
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

/**
 * @Function:我的问题
 */
@SuppressLint("ValidFragment")
public class AskQuestionsFragment extends CommonFragment {
	/** fragment对象 */
	private View view;
	/** 列表数据 */
	private List<QuestionBean> questionList = new ArrayList<QuestionBean>();
	/** 下拉刷新上拉加载 控件 */
	private PullToRefreshListView pullListView;
	/** 列表数据适配器 */
	private MainQuestionListAdapter adapter;
	/** 网络任务 */
	private MainQuestionListTask questionTask;
	/** 页面页码 */
	private PageAction pageAction;
	/** 控制加载数据是否为增量 */
	private Boolean addMore = false;
	/** 页面上下文 */
	private Context context;
	/** 布局加载 */
	private LayoutInflater layoutInflater;
	/** 无数据展示布局 */
	private RelativeLayout emptyDatasRelativeLayout;
	/** 无数据展示布局Y */
	private LinearLayout emptyDatasLinearLayout;
	/** 请求次数 */
	private int httpBackType;
	/** 改变纵向切换child页面提问数量监听 */
	private ChangeQuestionNumListener listener;

	/**
	 * 默认构造方法
	 */
	public AskQuestionsFragment() {
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param listener
	 */
	public AskQuestionsFragment(Context context, ChangeQuestionNumListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			// Recreated by the system through the empty constructor: the host activity is both.
			context = getActivity();
			listener = (ChangeQuestionNumListener) getActivity();
		}
		if (view == null) {
			view = inflater.inflate(R.layout.ask_questions_fragment, container,
					false);
			this.initView();
			this.initTask();
		} else {
			// A reused view may still be attached to its old container. Detaching it first avoids
			// the IllegalStateException Android throws when a child that already has a parent is
			// added again.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}
		// Every time the view is created, the list is fetched again from page 1 with a visible
		// loading dialog, including when the cached view is reused.
		pageAction.setCurrentPage(1);
		this.httpRun(CacheType.CACHE_NETWORK_BG, true);
		return view;
	}

	/**
	 * 初始化请求对象
	 */
	public void initTask() {
		// Both callbacks hide the loading dialog. A failure also stops both pull animations, shows
		// the error as a toast and steps the page back.
		questionTask = new MainQuestionListTask(this.getActivity(),
				new HttpCallback<HttpBackResult>() {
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
						EmojiToast.showEmojiToast(context,
								R.drawable.emoji_sad,
								VolleyErrorHelper.getMessage(e, context), "",
								R.layout.emoji_toast, 300);
						// A failed request for page 3 resets the cursor to 2, so the next pull-up
						// asks for page 3 again. Page 1 stays at 1.
						pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction
								.getCurrentPage() - 1 : pageAction
								.getCurrentPage());
					}
				}, HttpBackResult.class);
	}

	/**
	 * 初始化试图
	 */
	public void initView() {
		pageAction = new PageAction();
		pageAction.setCurrentPage(1);
		pageAction.setPageSize(CommonActivity.MAX_PAGE_SIZE);
		httpBackType = 0;
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_ask_questions_list);
		pullListView.setPullLoadEnabled(true);
		pullListView.setScrollLoadEnabled(false);
		pullListView.setLastUpdatedLabel(new Date().toLocaleString());
		pullListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position 0 is the empty-data header added in initView, so list positions
						// are shifted by one; tapping position 3 opens questionList.get(2).
						if (position > 0) {
							Intent intent = new Intent(context,
									QuestionDetailActivity.class);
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
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						addMore = false;
						pullListView.setPullLoadEnabled(true);
						pageAction.setCurrentPage(1);
						httpRun(CacheType.NETWORK_INTO_CACHE, false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						addMore = true;
						// A total smaller than one page means everything already arrived with page
						// 1. For example, with a page size of 10 and a total of 25, page 2 gives
						// 20 < 25 and loads page 3, while page 3 gives 30 and stops.
						if (pageAction.getTotal() < pageAction.getPageSize()) {
							pullListView.setHasMoreData(false);
							pullListView.onPullUpRefreshComplete();
						} else {
							if ((pageAction.getCurrentPage() * pageAction
									.getPageSize()) < pageAction.getTotal()) {
								pageAction
										.setCurrentPage(pageAction
												.getCurrentPage() + 1);
								// Later pages use NO_CACHE, pull-down uses NETWORK_INTO_CACHE and
								// the load from onCreateView uses CACHE_NETWORK_BG.
								httpRun(CacheType.NO_CACHE, false);
							} else {
								pullListView.setHasMoreData(false);
								pullListView.onPullUpRefreshComplete();
							}
						}
					}
				});
		layoutInflater = LayoutInflater.from(context);
		View headerView = layoutInflater.inflate(R.layout.empty_layout, null);
		emptyDatasRelativeLayout = (RelativeLayout) headerView
				.findViewById(R.id.rl_empty_data_layout);
		emptyDatasLinearLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_empty_data_layout);
		// The header is added only when the list has none, so the empty layout sits in the list
		// exactly once. Its inner LinearLayout is what gets shown and hidden.
		if (pullListView.getRefreshableView().getHeaderViewsCount() == 0) {
			pullListView.getRefreshableView().addHeaderView(
					emptyDatasRelativeLayout);
		}
		// Binds an adapter to the still-empty list, so later calls only need to notify it.
		setListAdapter();
	}

	/**
	 * 运行网络请求
	 * 
	 * @param cacheType
	 * @param isShow
	 */
	public void httpRun(CacheType cacheType, Boolean isShow) {
		// Any exception thrown while configuring or starting the task is handled like a failed
		// response: the dialog is hidden, the page is stepped back, the animations are stopped and
		// a toast is shown.
		try {
			if (isShow) {
				this.showLoading(context, this
						.getString(R.string.common_load_dialog_message));
			}
			questionTask.setCacheType(cacheType);
			questionTask
					.setAccount(Global.sharedPreferencesRead(context, "userPhone"));
			questionTask.setType(QUESTION_LIST_ASK);
			questionTask.setCurrentPage(pageAction.getCurrentPage());
			questionTask.run();
		} catch (Exception e) {
			hideLoading();
			pageAction
					.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction
							.getCurrentPage() - 1 : pageAction.getCurrentPage());
			pullListView.onPullUpRefreshComplete();
			pullListView.onPullDownRefreshComplete();
			EmojiToast.showEmojiToast(context, R.drawable.emoji_sad,
					VolleyErrorHelper.getMessage(e, context), "",
					R.layout.emoji_toast, 300);
		}
	}

	/**
	 * 解析请求到的数据
	 * 
	 * @param bean
	 */
	public void httpBack(HttpBackResult bean) {
		if (bean != null) {
			QuestionListResultBean resultBean = null;
			Gson gson = new Gson();
			// The data is re-serialized to JSON with Gson and parsed into QuestionListResultBean.
			// Null data, an empty string or "{}" leaves resultBean null, and it is then replaced
			// by an empty bean so the code below needs no null checks.
			if (bean.getData() != null && !"".equals(bean.getData().toString())
					&& !"{}".equals(bean.getData().toString())) {
				resultBean = gson.fromJson(gson.toJson(bean.getData()),
						QuestionListResultBean.class);
			}
			if (resultBean == null) {
				resultBean = new QuestionListResultBean();
			}
			// A success value of 0 is a server-side failure: it shows the message, or a default
			// text, and steps the page back. Values other than 0 and 1 change nothing but the pull
			// animations.
			switch (bean.getSuccess()) {
			case 0:
				EmojiToast.showEmojiToast(context, R.drawable.emoji_sad,
						StringUtil.isEmpty(bean.getMsg()) ? "请求服务器失败" : bean
								.getMsg(), "", R.layout.emoji_toast, 300);
				pageAction
						.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction
								.getCurrentPage() - 1 : pageAction
								.getCurrentPage());
				break;
			case 1:
				// A page-1 response records the total, reports it to the listener with type 3 and
				// counts one more page-1 success. It also replaces the list and drops the adapter,
				// so setListAdapter builds a new adapter bound to the new list instead of
				// notifying one that holds the old list.
				if (pageAction.getCurrentPage() == 1) {
					httpBackType++;
					pageAction.setTotal(resultBean.getCount());
					if (listener != null) {
						listener.changeNum(pageAction.getTotal(),
								3);
					}
					questionList = new ArrayList<QuestionBean>();
					adapter = null;
				}
				List<QuestionBean> tempList = resultBean.getQuesttionList();
				// When no items exist, the empty layout is shown unless this is the first page-1
				// response (httpBackType == 1). On that first response it is shown only when there
				// is no network; with a network, the else branch runs and leaves it hidden.
				if ((questionList.size() == 0 && (resultBean.getQuesttionList() == null || resultBean
						.getQuesttionList().size() == 0))
						&& httpBackType != 1) {
					// setListAdapter hides the empty layout, so it must run before the layout is
					// made visible.
					setListAdapter();
					emptyDatasLinearLayout.setVisibility(View.VISIBLE);
				} else if ((!SystemUtil.checkNet(context))
						&& httpBackType == 1
						&& (questionList.size() == 0 && (resultBean
								.getQuesttionList() == null || resultBean
								.getQuesttionList().size() == 0))) {
					setListAdapter();
					emptyDatasLinearLayout.setVisibility(View.VISIBLE);
				} else {
					if (tempList != null && tempList.size() > 0) {
						questionList.addAll(tempList);
					}
					setListAdapter();
				}
				setPullLoadEnabled(tempList);
				break;
			default:
				break;
			}
		} else {
			EmojiToast.showEmojiToast(context, R.drawable.emoji_sad,
					"请求服务器失败", "", R.layout.emoji_toast, 300);
			pageAction
					.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction
							.getCurrentPage() - 1 : pageAction.getCurrentPage());
		}
		// Both pull animations are ended on every path, including a null bean.
		pullListView.onPullUpRefreshComplete();
		pullListView.onPullDownRefreshComplete();
	}

	/**
	 * 设置是可以加载和刷新
	 * 
	 * @param tempList
	 */
	public void setPullLoadEnabled(List<QuestionBean> tempList) {
		if (addMore) {
			if (tempList != null && tempList.size() > 0) {
				// After a pull-up adds rows, the first visible row is re-selected with its top
				// offset moved up by one row height. For example, a top of -20 and a height of 100
				// give an offset of -120.
				int index = pullListView.getRefreshableView()
						.getFirstVisiblePosition();
				View v = pullListView.getRefreshableView().getChildAt(0);
				int i = v == null ? 0 : v.getTop() - v.getHeight();
				pullListView.getRefreshableView().setSelectionFromTop(index, i);
			}
			// Pull-up is switched off once the loaded count reaches the total; for example, 25
			// loaded items out of a total of 25.
			if (questionList != null
					&& questionList.size() >= pageAction.getTotal()) {
				pullListView.setPullLoadEnabled(false);
			} else {
				pullListView.setPullLoadEnabled(true);
			}
		} else {
			if (questionList != null
					&& questionList.size() >= pageAction.getTotal()) {
				pullListView.setPullLoadEnabled(false);
			} else {
				if (questionList == null && pageAction.getTotal() == 0) {
					pullListView.setPullLoadEnabled(false);
				} else {
					pullListView.setPullLoadEnabled(true);
				}
			}
		}
		// Clearing the flag stops a later pull-down or reload from being handled as a pull-up.
		addMore = false;
	}

	/**
	 * 通知适配器更改
	 */
	private void setListAdapter() {
		// This always hides the empty layout, so any caller that wants it visible must show it
		// after this call.
		emptyDatasLinearLayout.setVisibility(View.GONE);
		if (adapter == null) {
			adapter = new MainQuestionListAdapter(context, questionList,
					3);
			pullListView.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pullListView.onPullUpRefreshComplete();
		pullListView.onPullDownRefreshComplete();
		// The refresh label is stamped with the current time after each update.
		pullListView.setLastUpdatedLabel(new Date().toLocaleString());
	}
}
