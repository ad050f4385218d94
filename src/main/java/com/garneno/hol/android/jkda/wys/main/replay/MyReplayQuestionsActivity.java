/*
 * Shows the questions the stored account replied to, in a pull-to-refresh list that loads one page
 * at a time through a single shared MainQuestionListTask. onResume and pull-down reset to page 1,
 * and pull-up moves to the next page while loaded pages cover less than the total; each path calls
 * httpRun. The task's callback passes responses to httpBack. On page 1 it rebuilds the list and
 * adapter; on later pages it appends. It then calls setListAdapter and setPullLoadEnabled to
 * refresh the rows and the load-more state. On every failure path the page number is stepped back,
 * so the next pull-up asks for the same page again.
 */
package com.garneno.hol.android.jkda.wys.main.replay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneno.android.platform.http.HttpExecuter;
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
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailActivity;
import com.garneno.hol.android.jkda.wys.main.questions.MainQuestionListTask;
import com.garneno.hol.android.jkda.wys.main.questions.NewQuestionsFragment;
import com.garneno.hol.android.jkda.wys.main.questions.QuestionBean;
import com.garneno.hol.android.jkda.wys.main.questions.QuestionListResultBean;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshBase;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 我回复的问题
 * 
 */
public class MyReplayQuestionsActivity extends CommonActivity implements View.OnClickListener {

	private PullToRefreshListView pullListView;
	private Button backButton;
	private TextView titleTextView;
	private TextView myReplayQuestionNum;
	private RelativeLayout emptyDatasRelativeLayout;// 空数据显示
	private LinearLayout emptyDatasLinearLayout;// 其中一块显示信息

	/**
	 * Stays null until the first successful page-1 response. After that, each page-1 response
	 * replaces it with a new list, and later pages are appended to it.
	 */
	private List<QuestionBean> questionList;
	private MyReplayQuestionAdapter adapter;
	private LayoutInflater layoutInflater;
	private PageAction pageAction;
	/**
	 * Set by the pull gestures and cleared by setPullLoadEnabled; it tells that method whether the
	 * response came from a pull-up.
	 */
	private Boolean addMore = false;// 是否加载更多
	/**
	 * Counts successful page-1 responses. httpBack checks whether it equals 1 to tell the first
	 * load apart from later loads when deciding to show the empty message.
	 */
	private int httpBackType;

	/** 处理http请求成功或失败相关 */
	private final MainQuestionListTask questionTask = new MainQuestionListTask(this, new HttpCallback<HttpBackResult>() {

		@Override
		public void success(HttpBackResult result) {
			hideLoading();
			httpBack(result);
		}

		@Override
		public void fail(Exception e) {
			hideLoading();
			pullListView.onPullUpRefreshComplete();
			pullListView.onPullDownRefreshComplete();
			Log.e(NewQuestionsFragment.class.getName(), "error at MyReplayQuestionsActivity ", e);
			EmojiToast
					.showEmojiToast(MyReplayQuestionsActivity.this, R.drawable.emoji_sad, VolleyErrorHelper.getMessage(e, MyReplayQuestionsActivity.this), "",
							R.layout.emoji_toast, 300);
			// Undoes the page advance. For example, a failed page 3 sets the page back to 2, while
			// page 1 stays 1.
			pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
		}
	}, HttpBackResult.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_replay_questions_activity);
		initView();
	}

	@Override
	public void initView() {
		pageAction = new PageAction();
		pageAction.setCurrentPage(1);
		pageAction.setPageSize(MAX_PAGE_SIZE);
		httpBackType = 0;
		// init head view
		titleTextView = (TextView) findViewById(R.id.tv_title_name);
		titleTextView.setText(getString(R.string.my_replay_title));
		backButton = (Button) findViewById(R.id.bt_title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		myReplayQuestionNum = (TextView) findViewById(R.id.tv_my_replay_questions_num);

		// init list view
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_my_replay_questions_list);
		pullListView.setLastUpdatedLabel(new Date().toLocaleString());

		pullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
				// position 0 is the header view
				if (position > 0) {
					Intent intent = new Intent(MyReplayQuestionsActivity.this, QuestionDetailActivity.class);
					// The list's position 0 is the empty-data header, so the data index is one
					// less than the position.
					QuestionBean bean = questionList.get(position - 1);
					Bundle bundle = new Bundle();
					bundle.putInt("questionId", bean.getQuestionId());
					bundle.putInt("detailType", 2);
					bundle.putInt("type", 5);
					intent.putExtras(bundle);
					// If a detail screen is already in the task, the activities above it are
					// cleared instead of stacking a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}

			}
		});

		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			/** 下拉刷新时触发 */
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always starts over at page 1 and turns load-more back on. It fetches
				// from the network into the cache without the loading dialog.
				addMore = false;
				pullListView.setPullLoadEnabled(true);
				pageAction.setCurrentPage(1);
				httpRun(CacheType.NETWORK_INTO_CACHE, false);
			}

			/** 上拉刷新时触发 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				addMore = true;
				// A total below the page size means everything fits on one page. Otherwise another
				// page is requested while current page × page size is below the total. For
				// example, with a total of 25 and a page size of 10, page 2 gives 20 < 25, so page
				// 3 is requested; at page 3, 30 is not below 25, so there is no more data.
				if (pageAction.getTotal() < pageAction.getPageSize()) {
					pullListView.setHasMoreData(false);// 该变量表示是否有更多数据 false 表示没有更多数据了
					pullListView.onPullUpRefreshComplete();
				} else if ((pageAction.getCurrentPage() * pageAction.getPageSize()) < pageAction.getTotal()) {
					pageAction.setCurrentPage(pageAction.getCurrentPage() + 1);
					// Later pages skip the cache.
					httpRun(CacheType.NO_CACHE, false);
				} else {
					pullListView.setHasMoreData(false);// 该变量表示是否有更多数据 false 表示没有更多数据了
					pullListView.onPullUpRefreshComplete();
				}

			}
		});

		layoutInflater = LayoutInflater.from(this);
		// add head view
		View headView = layoutInflater.inflate(R.layout.empty_layout, null);
		emptyDatasRelativeLayout = (RelativeLayout) headView.findViewById(R.id.rl_empty_data_layout);
		emptyDatasLinearLayout = (LinearLayout) headView.findViewById(R.id.ll_empty_data_layout);

		// The header is added only once, so list positions stay offset by exactly one.
		if (pullListView.getRefreshableView().getHeaderViewsCount() == 0) {
			pullListView.getRefreshableView().addHeaderView(emptyDatasRelativeLayout);
		}

		// questionList is still null here, so the first adapter shows zero rows until a response
		// arrives.
		setListAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the activity returns to the front, page 1 is reloaded with the dialog, from
		// the cache first and then from the network in the background.
		pageAction.setCurrentPage(1);
		httpRun(CacheType.CACHE_NETWORK_BG, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消掉task的相关请求
		HttpExecuter.getInstance().cancelAll(this);
		// 清除掉activity中的一些数据
		this.clearDatas();
	}

	@Override
	protected void clearDatas() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_title_back:// 返回按钮
			finish();
			break;

		default:
			break;
		}
	}

	/** 发送请求前参数处理 */
	public void httpRun(CacheType cacheType, Boolean showDialog) {
		try {
			if (showDialog) {
				showLoading(getString(R.string.common_load_dialog_message));
			}

			questionTask.setCacheType(cacheType);
			questionTask.setAccount(Global.sharedPreferencesRead(this, "userPhone"));
			questionTask.setType(CommonFragment.QUESTION_LIST_MY_REPLAY);
			questionTask.setCurrentPage(pageAction.getCurrentPage());
			questionTask.run();
		} catch (Exception e) {
			hideLoading();
			pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
			pullListView.onPullUpRefreshComplete();
			pullListView.onPullDownRefreshComplete();
			e.printStackTrace();
			EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, VolleyErrorHelper.getMessage(e, this), "", R.layout.emoji_toast, 300);
		}
	}

	/** 从http请求返回后的数据处理 */
	public void httpBack(HttpBackResult result) {
		if (null != result) {
			Gson gson = new Gson();
			QuestionListResultBean data = null;
			// Data that is null, empty or "{}" counts as absent; any other data is converted to
			// JSON and back to get a QuestionListResultBean. Absent data becomes an empty bean, so
			// the calls below still get a bean to read.
			if (result.getData() == null || "".equals(result.getData().toString()) || "{}".equals(result.getData().toString())) {
				data = null;
			} else {
				data = gson.fromJson(gson.toJson(result.getData()), QuestionListResultBean.class);
			}
			if (data == null) {
				data = new QuestionListResultBean();
			}
			switch (result.getSuccess()) {
			case 1:// 成功
				// 获取服务端返回数据，并解析
				if (pageAction.getCurrentPage() == 1) {
					httpBackType++;
					pageAction.setTotal(data.getCount());
					myReplayQuestionNum.setText(data.getCount() + "");
					questionList = new ArrayList<QuestionBean>();
					adapter = null;
				}

				List<QuestionBean> temp = data.getQuesttionList();
				// If nothing is loaded and the page is empty, the empty message is shown, except
				// on the first page-1 response. On that first response it is shown only when the
				// device is offline. In every other case the rows are appended.
				if (questionList.size() == 0 && (data.getQuesttionList() == null || data.getQuesttionList().size() == 0) && httpBackType != 1) {
					setListAdapter();
					emptyDatasLinearLayout.setVisibility(View.VISIBLE);
				} else if (!(SystemUtil.checkNet(MyReplayQuestionsActivity.this)) && httpBackType == 1 && questionList.size() == 0
						&& (data.getQuesttionList() == null || data.getQuesttionList().size() == 0)) {
					setListAdapter();
					emptyDatasLinearLayout.setVisibility(View.VISIBLE);
				} else {
					if (temp != null && temp.size() > 0) {
						questionList.addAll(temp);
					}
					setListAdapter();
				}
				// Runs after every successful response, including empty ones.
				setPullLoadEnabled(temp);
				break;
			case 0:// 服务器处理失败
				EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, StringUtil.isEmpty(result.getMsg()) ? "请求服务器失败" : result.getMsg(), "",
						R.layout.emoji_toast, 300);
				// A server-side failure steps the page back, the same way a network failure does.
				pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
				break;
			default:
				break;
			}
		} else {
			// 请求服务器无响应
			EmojiToast.showEmojiToast(this, R.drawable.emoji_sad, "请求服务器失败", "", R.layout.emoji_toast, 300);
			pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
		}

		// Both indicators are stopped whatever the outcome, because httpBack cannot tell which
		// gesture started the request.
		pullListView.onPullUpRefreshComplete();
		pullListView.onPullDownRefreshComplete();
	}

	public void setPullLoadEnabled(List<QuestionBean> temp) {
		if (addMore) {
			if (temp != null && temp.size() > 0) {
				// After a pull-up that added rows, the first visible row is kept in place with an
				// offset. The offset is the first child's top minus its height; for example, a top
				// of 0 and a height of 120 give -120.
				int currentPosition = pullListView.getRefreshableView().getFirstVisiblePosition();
				View currentView = pullListView.getRefreshableView().getChildAt(0);
				int top = (currentView == null) ? 0 : (currentView.getTop() - currentView.getHeight());
				pullListView.getRefreshableView().setSelectionFromTop(currentPosition, top);
			}
			// Pull-up loading is turned off once the loaded rows reach the reported total.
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
		// Cleared so that a later pull-down or onResume response is not treated as a pull-up.
		addMore = false;
	}

	private void setListAdapter() {
		// The empty message is hidden first; the callers that need it show it again right after
		// this call.
		emptyDatasLinearLayout.setVisibility(View.GONE);
		// The adapter is null on the first call and after every page-1 response, so a new adapter
		// is bound to the current list. In all other cases the existing adapter is refreshed.
		if (adapter == null) {
			adapter = new MyReplayQuestionAdapter(this, questionList);
			pullListView.getRefreshableView().setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		pullListView.onPullUpRefreshComplete();
		pullListView.onPullDownRefreshComplete();
		pullListView.setLastUpdatedLabel(new Date().toLocaleString());
	}

}
