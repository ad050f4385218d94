/*
 * Lets the user submit feedback text and shows earlier feedback messages in a pull-to-refresh list
 * with pulling turned off. Each onResume fetches page 1 through feedBackSuggestAsyncTask, whose
 * callback replaces dataLists and passes it to showViewData, which shows one placeholder message
 * when the list is empty. Submitting checks the network and non-empty content, opens a loading
 * dialog and runs feedBackAsyncTask; on success the input is cleared and the list reloaded. Both
 * tasks are fields built with the activity and reused, and both callbacks share the loading field.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.SystemUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.login.LoginBean;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.refreshlistview.PullToRefreshListView;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 意见反馈界面
 */
public class FeedBackActivity extends CommonActivity implements
		View.OnClickListener {
	
	EditText et_feed_back_content;
	Button bt_feed_back_sure;
	PullToRefreshListView prvListview;

	/**
	 * currentPage is reset to 1 on each resume and sent to the list request as a string.
	 */
	int currentPage=1,count;
 
	DialogLoading loading;

	FeedBackAdapter feedBackAdapter;
	/**
	 * Backing list for the latest successful load; cleared and refilled each time, then sorted in
	 * place by setAdapter.
	 */
	List<SuggestBean> dataLists=new ArrayList<SuggestBean>();
	/**
	 * While false, setAdapter scrolls the list to its last row after every update.
	 */
	boolean more=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed_back);

		initView();
		initData();

		

	}
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first list load happens here, and coming
		// back from another screen reloads it.
		currentPage = 1;
		getSuggesthttRun(currentPage + "");
		
	}
	/**
	 * 加载反馈列表
	 */
	private void getSuggesthttRun(String current) {
		feedBackSuggestAsyncTask.setCacheType(CacheType.NO_CACHE);
		try {
			feedBackSuggestAsyncTask.setCurrentPage(current);
			feedBackSuggestAsyncTask.run();
		} catch (Exception e) {
			// Errors thrown while starting the request land here instead of in the callback's
			// fail().
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(FeedBackActivity.this,
					VolleyErrorHelper.getMessage(e, this));

			e.printStackTrace();
		}
	}

	private void initData() {
 
		// All pull and scroll loading is off, so the list changes only on resume and after a
		// successful submit.
		prvListview.setPullLoadEnabled(false);
		prvListview.setPullRefreshEnabled(false);
		prvListview.setScrollLoadEnabled(false);

		prvListview.setLastUpdatedLabel(new Date().toLocaleString());

	}

	/**
	 * 初始化界面
	 */
	@Override
	public void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
		Button backButton = (Button) findViewById(R.id.bt_title_back);
		Button rightButtton = (Button) findViewById(R.id.bt_title_right);
		titleTextView.setText("意见反馈");
		backButton.setVisibility(View.VISIBLE);
		rightButtton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);

		
		et_feed_back_content = (EditText) findViewById(R.id.et_feed_back_content);
		bt_feed_back_sure = (Button) findViewById(R.id.bt_feed_back_sure);
		prvListview = (PullToRefreshListView) findViewById(R.id.prvListview);
 
		bt_feed_back_sure.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
 
		case R.id.bt_feed_back_sure:

			submitFeedBack();

			break;

		case R.id.bt_title_back:
			finish();
			break;

		}

	}

	/**
	 * 先判断是否联网，再提交
	 */
	private void submitFeedBack() {

		if (SystemUtil.checkNet(this)) {
			if (chechInfor()) {
				// The dialog opens only after validation passes; the submit callback or the catch
				// in httRun closes it.
				loading = new DialogLoading(FeedBackActivity.this, "加载中...");
				loading.show();
				httRun();

			}
		} else {
			EmojiToast.showEmojiToast(FeedBackActivity.this,
					R.drawable.emoji_sad, "网络异常，请检查网络", "",
					R.layout.emoji_toast, 300);
		}
	}

	/**
	 * 检验反馈内容，不能为空
	 */
	private boolean chechInfor() {

		boolean flag = true;
		String feed_back_content = et_feed_back_content.getText().toString()
				.trim();

		// The check runs on trimmed text, so feedback made only of spaces is rejected like an
		// empty field.
		if (!StringUtil.isEmpty(feed_back_content)) {

		} else {
			EmojiToast.showEmojiToast(FeedBackActivity.this,
					R.drawable.emoji_sad, "反馈内容不能为空", "", R.layout.emoji_toast,
					300);
			flag = false;
		}

		return flag;
	}

	/**
	 * 反馈提交的业务操作
	 */
	private void httRun() {
		String feed_back_content = et_feed_back_content.getText().toString()
				.trim();
 
		feedBackAsyncTask.setCacheType(CacheType.NO_CACHE);
		try {
			feedBackAsyncTask.setContent(feed_back_content);
			feedBackAsyncTask.run();
		} catch (Exception e) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(FeedBackActivity.this,
					VolleyErrorHelper.getMessage(e, this));

			e.printStackTrace();
		}
	}

	// 意见提交数据返回
	FeedBackAsyncTask feedBackAsyncTask = new FeedBackAsyncTask(this,
			new HttpCallback<LoginBean>() {
				@Override
				public void success(LoginBean result) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}

					// Success is a value Conv.NI turns into 1; otherwise the server's msg is shown
					// and the typed text is kept for another try.
					if (1 == Conv.NI(result.getSuccess())) {
						et_feed_back_content.setText("");

						EmojiToast.showEmojiToast(FeedBackActivity.this,
								R.drawable.emoji_smile, "反馈提交成功", "",
								R.layout.emoji_toast, 300);
						// Reloads the list so the new entry appears, sending page "0" rather than
						// currentPage; the reply again replaces dataLists.
						getSuggesthttRun(0 + "");
					} else {
						EmojiToast.showEmojiToast(FeedBackActivity.this,
								R.drawable.emoji_sad, result.getMsg(), "",
								R.layout.emoji_toast, 300);
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					EmojiToast.showEmojiToast(FeedBackActivity.this,
							R.drawable.emoji_sad, "反馈提交失败", "",
							R.layout.emoji_toast, 300);
				}
			}, LoginBean.class);

	FeedBackSuggestAsyncTask feedBackSuggestAsyncTask = new FeedBackSuggestAsyncTask(this,
			new HttpCallback<FeedBackSuggestBean>() {
				@Override
				public void success(FeedBackSuggestBean result) {
					// The list load opens no dialog itself; this closes one only if a submit left
					// it showing.
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}

					if (1 == Conv.NI(result.getSuccess())) {
						// The list is replaced, not appended, so only the latest reply's entries
						// remain.
						dataLists.clear();
						dataLists.addAll(result.getData());
						showViewData(dataLists);
					} else {
						EmojiToast.showEmojiToast(FeedBackActivity.this,
								R.drawable.emoji_sad, result.getMsg(), "",
								R.layout.emoji_toast, 300);
					}
				}

				@Override
				public void fail(Exception e) {
					if (loading != null && loading.isShowing()) {
						loading.dismiss();
					}
					EmojiToast.showEmojiToast(FeedBackActivity.this,
							R.drawable.emoji_sad, "反馈列表获取失败", "",
							R.layout.emoji_toast, 300);
				}
			}, FeedBackSuggestBean.class);
	/**
	 * 根据数据为零时，展示界面内容不同
	 */
	private void showViewData(List<SuggestBean> data) {
		// An empty reply gets the placeholder row, so the list is never left blank.
		if (data == null || data.size() == 0) {
			initListView();
		} else {
			setAdapter(data);
		}

	}

	/**
	 * 没有请求到数据时，就默认第一个消息框，展示软件信息，告诉用户反馈，消息界面信息
	 */
	private void initListView() {

		// A separate list holds the placeholder, so dataLists stays empty while it is shown.
		ArrayList<SuggestBean> tempdata = new ArrayList<SuggestBean>();
		SuggestBean tempSuggestBean = new SuggestBean();
		tempSuggestBean.setMessageContent("吐槽不好用的功能，不全面的内容，报告您发现的问题，我们将为您不断改进");
		tempdata.add(tempSuggestBean);
		setAdapter(tempdata);
	}

	/**
	 *添加网络数据
	 */
	private void setAdapter(List<SuggestBean> data) {

			// The adapter is created and attached on the first call only; later calls hand it the
			// new list and notify it, and both paths sort first.
			if (feedBackAdapter == null) {
				sortBySId(data);
				feedBackAdapter = new FeedBackAdapter(this,data);
				prvListview.getRefreshableView().setAdapter(feedBackAdapter);
			} else {
				sortBySId(data);
				feedBackAdapter.setData(data);
				feedBackAdapter.notifyDataSetChanged();
			}
			
		if(!more){//此种状态为刚进入此模块 我们就滚到到listview 的底部
			// Position data.size() is one past the last index, which puts the list at its end;
			// with 5 rows it asks for position 5.
			prvListview.getRefreshableView().setSelection(data.size());
		}
	}


	/**
	 * Sorts in place in ascending order of suggestId as parsed by Conv.NI; equal ids keep their
	 * order, and entries with unparsable ids fall wherever Conv.NI places them.
	 */
	public static void sortBySId(List<SuggestBean> data) {

		Collections.sort(data, new Comparator<SuggestBean>() {
			@Override
			public int compare(SuggestBean p1, SuggestBean p2) {
				// Ids compare as numbers, so "9" sorts before "12" although as text it would come
				// after.
				int s1 = Conv.NI(p1.getSuggestId());
				int s2 = Conv.NI(p2.getSuggestId());
				return s1 < s2 ? -1 : (s1 == s2 ? 0 : 1); // 正序
			}
		});
	}

}
