/*
 * Shows a paged, pull-to-refresh list of new questions fetched over HTTP, and opens a question's
 * detail screen once that question's detail has been fetched. The cached view is built once:
 * initView sets up paging and the list, and initTask creates the list and detail tasks whose
 * callbacks feed httpBack and httpBackDetail. List requests go through httpRun using pageAction's
 * current page. httpBack merges each page into questionList, and setPullLoadEnabled decides
 * whether pull-up may load more. On failure the page number is stepped back, and the lock dialog's
 * button reloads page 1.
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
import com.garneno.android.platform.Conv;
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
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailBean;
import com.garneno.hol.android.jkda.wys.main.detail.QuestionDetailTask;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.dialog.AppDialog;
import com.garneno.hol.android.jkda.wys.widget.dialog.AppDialogButtonListener;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshBase;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewQuestionsFragment extends CommonFragment implements AppDialogButtonListener {
	/**
	 * Inflated once and kept across onCreateView calls, so list state survives when the fragment's
	 * view is recreated.
	 */
	private View view;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Counts successful page-1 responses; httpBack treats the first one (value 1) differently when
	 * deciding whether to show the empty state.
	 */
	private int httpBackType;
	/**
	 * True only while a pull-up load is in flight; setPullLoadEnabled reads it to restore the
	 * scroll position and then resets it to false.
	 */
	private Boolean addMore = false;
	private LinearLayout emptyDatasLinearLayout;
	private RelativeLayout emptyDatasRelativeLayout;
	private AppDialog appDialog;
	private PullToRefreshListView pullListView;
	private MainQuestionListAdapter adapter;
	private PageAction pageAction;
	private MainQuestionListTask questionTask;
	private QuestionDetailTask detailTask;
	/**
	 * The adapter holds this same list reference, so replacing the list also requires rebuilding
	 * the adapter.
	 */
	private List<QuestionBean> questionList;
	private int doctorType; //1是普通医生 2是全科医生
	private ChangeQuestionNumListener listener;

	/**
	 * The no-arg constructor leaves context and listener null, and onCreateView fills both from
	 * the host activity. That activity must implement ChangeQuestionNumListener, or the cast
	 * throws ClassCastException.
	 */
	public NewQuestionsFragment(Context context, ChangeQuestionNumListener listener){
		this.context = context;
		this.listener = listener;
	}

	public NewQuestionsFragment(){
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (context == null) {
			// Recreated by the system through the empty constructor: the host activity is both.
			context = getActivity();
			listener = (ChangeQuestionNumListener) getActivity();
		}
		// A View can have only one parent, so a reused view is detached from its old container
		// before being returned; otherwise attaching it again would throw IllegalStateException.
		if (view == null){
			view = inflater.inflate(R.layout.new_questions_fragment, container, false);
			initView();
			initTask();
		}
		else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null){
				parent.removeView(view);
			}
		}
		// Runs on every onCreateView, including when the cached view is reused, so the list
		// reloads from page 1 each time the fragment is shown.
		pageAction.setCurrentPage(1);
		httpRun(CacheType.CACHE_NETWORK_BG,true);
		return view;
	}

	/**
	 * Both tasks are created once per inflated view and reused for every request; their callbacks
	 * always hide the loading dialog first.
	 */
	public void initTask(){
		questionTask = new MainQuestionListTask(this.getActivity(), new HttpCallback<HttpBackResult>() {
			@Override
			public void success(HttpBackResult bean) {
				hideLoading();
				httpBack(bean);
			}

			@Override
			public void fail(Exception ex) {
				hideLoading();
				// The failed request may have come from either gesture, so both refresh indicators
				// are stopped.
				pullListView.onPullUpRefreshComplete();
				pullListView.onPullDownRefreshComplete();

				EmojiToast.showEmojiToast(NewQuestionsFragment.this.context, R.drawable.emoji_sad,
						VolleyErrorHelper.getMessage(ex, NewQuestionsFragment.this.context),
						"", R.layout.emoji_toast, 300);
				// Rolls the page back so the same page is requested again. For example, a pull-up
				// that moved from page 2 to page 3 and then fails resets to 2, while page 1 stays
				// 1.
				pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
			}
		}, HttpBackResult.class);

		detailTask = new QuestionDetailTask(this.getActivity(), new HttpCallback<HttpBackResult>() {
			@Override
			public void success(HttpBackResult bean) {
				hideLoading();
				httpBackDetail(bean);
			}

			@Override
			public void fail(Exception ex) {
				hideLoading();
				Log.e(NewQuestionsFragment.class.getName(), "error at NewQuestionsFragment ", ex);
				EmojiToast.showEmojiToast(NewQuestionsFragment.this.context, R.drawable.emoji_sad,
						VolleyErrorHelper.getMessage(ex, NewQuestionsFragment.this.context),
						"", R.layout.emoji_toast, 300);
			}
		}, HttpBackResult.class);
	}

	@Override
	public void initView(){
		// Uses doctor type 1 when the stored "type" preference is empty; otherwise the stored
		// value goes through Conv.NI.
		doctorType = StringUtil.isEmpty(Global.sharedPreferencesRead(context, "type"))?1:Conv.NI(Global.sharedPreferencesRead(context, "type"));
		pageAction = new PageAction();
		pageAction.setCurrentPage(1);
		pageAction.setPageSize(CommonActivity.MAX_PAGE_SIZE);
		httpBackType=0;
		pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_new_questions_list);
		pullListView.setPullLoadEnabled(true);
		// With scroll loading off, further pages load only through the pull-up gesture handled
		// below.
		pullListView.setScrollLoadEnabled(false);
		pullListView.setLastUpdatedLabel(new Date().toLocaleString());
		pullListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header view added in initView, so rows are offset by one:
				// position 3 maps to questionList index 2.
				if (position>0){
					QuestionBean questionBean = questionList.get(position-1);
					if (SystemUtil.checkNet(context)) {
						httpRunDetail(CacheType.NO_CACHE, questionBean.getQuestionId(), true);
					} else {
						EmojiToast.showEmojiToast(context, R.drawable.emoji_sad,
								getString(R.string.common_error_net_work), "", R.layout.emoji_toast, 300);
					}
				}
			}
		});
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over from page 1 and re-enables pull-up. addMore is false, so
				// the response is not treated as an appended page.
				addMore = false;
				pullListView.setPullLoadEnabled(true);
				pageAction.setCurrentPage(1);
				httpRun(CacheType.NETWORK_INTO_CACHE,false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				addMore = true;
				// Compares what is loaded against pageAction's total. With page size 20 and total
				// 45, page 1 leads to page 2 (20 < 45), then page 3 (40 < 45), and then 60 is not
				// below 45, so no more data is reported.
				if (pageAction.getTotal() < pageAction.getPageSize()) {
					pullListView.setHasMoreData(false);
					pullListView.onPullUpRefreshComplete();
				} else if ((pageAction.getCurrentPage() * pageAction.getPageSize()) < pageAction.getTotal()) {
					pageAction.setCurrentPage(pageAction.getCurrentPage() + 1);
					httpRun(CacheType.NO_CACHE, false);
				} else {
					pullListView.setHasMoreData(false);
					pullListView.onPullUpRefreshComplete();
				}
			}
		});
		layoutInflater = LayoutInflater.from(context);
		// Inflated without a parent. Its RelativeLayout becomes the list header, and the
		// LinearLayout's visibility is toggled to show the empty state.
		View headerView = layoutInflater.inflate(R.layout.empty_layout, null);
		emptyDatasRelativeLayout = (RelativeLayout) headerView.findViewById(R.id.rl_empty_data_layout);
		emptyDatasLinearLayout = (LinearLayout) headerView.findViewById(R.id.ll_empty_data_layout);
		// Guards against adding the header twice. It is added before setListAdapter attaches the
		// adapter.
		if(pullListView.getRefreshableView().getHeaderViewsCount()==0){
			pullListView.getRefreshableView().addHeaderView(emptyDatasRelativeLayout);
		}
		setListAdapter();
	}

	/**
	 * Sets cache type, account, question type and page on the shared task, then runs it. Any
	 * exception thrown while doing so is handled here: both indicators are stopped and the error
	 * is shown.
	 */
	public void httpRun(CacheType cacheType,Boolean isShow) {
		try {
			if(isShow){
				showLoading(context,getString(R.string.common_load_dialog_message));
			}
			questionTask.setCacheType(cacheType);
			questionTask.setAccount(Global.sharedPreferencesRead(context,"userPhone"));
			if (doctorType==2) {
				questionTask.setType(QUESTION_LIST_NEW_DRUG);   //1为普通医生 2为全科医生
			}else{
				questionTask.setType(QUESTION_LIST_NEW_DOCTOR);   //1为普通医生 2为全科医生
			}
			questionTask.setCurrentPage(pageAction.getCurrentPage());
			questionTask.run();
		} catch (Exception ex) {
			hideLoading();
			pullListView.onPullUpRefreshComplete();
			pullListView.onPullDownRefreshComplete();
			EmojiToast.showEmojiToast(context,R.drawable.emoji_sad,
					VolleyErrorHelper.getMessage(ex, context),
					"", R.layout.emoji_toast, 300);
		}
	}

	public void httpBack(HttpBackResult bean) {
		if (bean != null) {
			Gson gson = new Gson();
			QuestionListResultBean resultBean = null;
			// Skips parsing when data is null or its text is empty or "{}". Otherwise getData is
			// re-serialised to JSON and parsed as QuestionListResultBean. An empty bean replaces
			// null so the getters below can be called.
			if(bean.getData()!=null&&!"".equals(bean.getData().toString())&&!"{}".equals(bean.getData().toString())){
				resultBean = gson.fromJson(gson.toJson(bean.getData()), QuestionListResultBean.class);
			}
			if(resultBean == null){
				resultBean = new QuestionListResultBean();
			}
			// Success code 0 shows the server message, or a default, and rolls the page back. Code
			// 1 carries data. Any other code only stops the refresh indicators below.
			switch (bean.getSuccess()) {
				case 0:
					EmojiToast.showEmojiToast(context, R.drawable.emoji_sad,
							StringUtil.isEmpty(bean.getMsg()) ? "请求服务器失败" : bean.getMsg(),
							"", R.layout.emoji_toast, 300);
					pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
					break;
				case 1:
					// Only a page-1 response that contains items replaces the list. Nulling the
					// adapter makes setListAdapter build a new one bound to the new list; an empty
					// page 1 keeps the old list.
					if (pageAction.getCurrentPage() == 1) {
						httpBackType++;
						pageAction.setTotal(resultBean.getCount());//从第一页获取total
						if (listener!=null) {
							listener.changeNum(pageAction.getTotal(),1);
						}
						if (bean!=null&&resultBean.getQuesttionList()!=null&&resultBean.getQuesttionList().size()>0) {
							questionList = new ArrayList<QuestionBean>();
							adapter = null;
						}
					}
					List<QuestionBean> tempList = resultBean.getQuesttionList();
					//没有获取到数据，现实为空界面
					if (questionList==null) {
						questionList = new ArrayList<QuestionBean>();
					}
					// The empty state is shown when nothing is loaded or returned and this is not
					// the first page-1 response. On that first response it is shown only when the
					// device is offline. In every other case returned items are appended.
					if (questionList.size() == 0 && (resultBean.getQuesttionList()==null ||resultBean.getQuesttionList().size()==0)&&httpBackType!=1) {
						setListAdapter();
						emptyDatasLinearLayout.setVisibility(View.VISIBLE);
					} else if ((!SystemUtil.checkNet(context) && httpBackType == 1) && questionList.size() == 0
							&& (resultBean.getQuesttionList()==null ||resultBean.getQuesttionList().size()==0)) {
						setListAdapter();
						emptyDatasLinearLayout.setVisibility(View.VISIBLE);
					} else {
						if (tempList != null &&tempList.size()>0) {
							// Appends after earlier pages, so a second page of 20 after 20 rows
							// leaves 40.
							questionList.addAll(tempList);
						}
						setListAdapter();
					}
					setPullLoadEnabled(tempList);
					break;
			}
		} else {
			EmojiToast.showEmojiToast(context, R.drawable.emoji_sad,
					"请求服务器失败", "", R.layout.emoji_toast, 300);
			pageAction.setCurrentPage(pageAction.getCurrentPage() > 1 ? pageAction.getCurrentPage() - 1 : pageAction.getCurrentPage());
		}
		// Runs for every outcome so neither indicator keeps spinning.
		pullListView.onPullUpRefreshComplete();
		pullListView.onPullDownRefreshComplete();
	}

	public void httpRunDetail(CacheType cacheType,int questionId,Boolean isShow) {
		try {
			if(isShow){
				showLoading(context,getString(R.string.common_load_dialog_message));
			}
			detailTask.setCacheType(cacheType);
			detailTask.setAccount(Global.sharedPreferencesRead(context, "userPhone"));
			detailTask.setQuestionId(questionId);
			// Detail type 1 matches the "detailType" extra sent to QuestionDetailActivity.
			detailTask.setDetailType(1);
			detailTask.run();
		} catch (Exception ex) {
			hideLoading();
			EmojiToast.showEmojiToast(context, R.drawable.emoji_sad,
					VolleyErrorHelper.getMessage(ex, context),
					"", R.layout.emoji_toast, 300);
		}
	}

	public void httpBackDetail(HttpBackResult bean) {
		if (bean != null) {
			Gson gson = new Gson();
			QuestionDetailBean resultBean = null;
			if(bean.getData()!=null&&!"".equals(bean.getData().toString())&&!"{}".equals(bean.getData().toString())){
				// Uses the same JSON round trip and empty-data check as httpBack, but resultBean
				// stays null when there is no data, and the code-1 branch checks for that.
				resultBean = gson.fromJson(gson.toJson(bean.getData()), QuestionDetailBean.class);
			}
			switch (bean.getSuccess()) {
				case 0:
					EmojiToast.showEmojiToast(context, R.drawable.emoji_sad,
							StringUtil.isEmpty(bean.getMsg()) ? "请求服务器失败" : bean.getMsg(),
							"", R.layout.emoji_toast, 300);
					break;
				case 1:
					if(resultBean!=null){
						Intent intent = new Intent(context,QuestionDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("questionId",resultBean.getQuestionId());
						bundle.putInt("detailType", 1);
						// putSerializable requires QuestionDetailBean to be Serializable; the
						// detail screen receives the parsed bean along with its id.
						bundle.putSerializable("questionDetailBean", resultBean);
						intent.putExtras(bundle);
						// If a QuestionDetailActivity is already in the task, the activities above
						// it are cleared instead of stacking another copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else {
						EmojiToast.showEmojiToast(context,R.drawable.emoji_sad,
								"请求服务器失败", "", R.layout.emoji_toast, 300);
					}
					break;
				// Codes 2 and 3 both show the same dialog with the server's message; its button is
				// handled in clickButton1.
				case 2://显示锁屏框
					showLockDialog("提示",bean.getMsg());
					break;
				case 3://显示锁屏框
					showLockDialog("提示",bean.getMsg());
					break;
			}
		} else {
			EmojiToast.showEmojiToast(context, R.drawable.emoji_sad,
					"请求服务器失败", "", R.layout.emoji_toast, 300);
		}
	}

	public void setPullLoadEnabled(List<QuestionBean> tempList){
		if(addMore){
			if(tempList!=null&&tempList.size()>0){
				// Keeps the view near where the user was after rows are appended. The new offset
				// is the first child's top minus its height, so top −30 and height 120 gives −150.
				int index = pullListView.getRefreshableView().getFirstVisiblePosition();
				View v = pullListView.getRefreshableView().getChildAt(0);
				int i = (v == null) ? 0 : v.getTop()-v.getHeight();
				pullListView.getRefreshableView().setSelectionFromTop(index, i);
			}
			// Pull-up stays enabled only while fewer rows are loaded than the total: with total
			// 45, a list of 45 disables it.
			if((questionList!=null&&questionList.size()>=pageAction.getTotal())){
				pullListView.setPullLoadEnabled(false);
			}else{
				pullListView.setPullLoadEnabled(true);
			}
		}else{
			if (questionList!=null&&questionList.size()>=pageAction.getTotal()) {
				pullListView.setPullLoadEnabled(false);
			}else if (questionList==null&&pageAction.getTotal()==0){
				pullListView.setPullLoadEnabled(false);
			}else{
				pullListView.setPullLoadEnabled(true);
			}
		}
		// Cleared here so the next response is not treated as a pull-up unless onPullUpToRefresh
		// sets it again.
		addMore = false;
	}

	private void setListAdapter(){
		// Hidden on every refresh; callers that need the empty state make it visible again after
		// this call.
		emptyDatasLinearLayout.setVisibility(View.GONE);
		if (adapter==null) {
			// Built on whatever questionList references at that moment. In initView that is still
			// null, and a later page-1 response with items replaces it.
			adapter = new MainQuestionListAdapter(context,questionList,1);
			pullListView.getRefreshableView().setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}
		pullListView.onPullUpRefreshComplete();
		pullListView.onPullDownRefreshComplete();
		pullListView.setLastUpdatedLabel(new Date().toLocaleString());
	}

	private void showLockDialog(String title,String message){
		// Kept in a field so hideDialog, called from clickButton1 and onPause, can dismiss it.
		appDialog = new AppDialog(context, NewQuestionsFragment.this,title,message, "确定", null,1);
		appDialog.show();
	}

	private void hideDialog(){
		if (appDialog!=null) {
			appDialog.dismiss();
		}
	}

	@Override
	public void clickButton1(int event) {
		// Event 1 dismisses the dialog and reloads the list from page 1 with the loading dialog
		// shown.
		switch (event) {
			case 1:
				hideDialog();
				pageAction.setCurrentPage(1);
				httpRun(CacheType.NETWORK_INTO_CACHE,true);
				break;
			default:
				break;
		}
	}

	@Override
	public void clickButton2(int event) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dismisses any open dialog so it does not remain on screen after the fragment is paused.
		hideDialog();
	}
}
