/*
 * Shows the doctor's question screen as three pager tabs (new questions, questions asked to me,
 * follow-up questions) and fetches their counts before building the pager. onCreateView inflates
 * once, calls initView and initTask, and then calls httpRun on every view creation. On success,
 * failure or an exception, the pager is built and setCurrentPage clicks the tab saved under
 * "mainQuestionType". Clicks move the pager, and onPageSelected writes the tab back to
 * preferences. initView must run before initViewPagers because it fills the page list, and
 * initTask must run before httpRun because it creates countTask.
 */
package com.garneno.hol.android.jkda.wys.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garneno.android.platform.Conv;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonFragment;
import com.garneno.hol.android.jkda.wys.common.HttpBackResult;
import com.garneno.hol.android.jkda.wys.main.questions.AskQuestionsFragment;
import com.garneno.hol.android.jkda.wys.main.questions.AskSubQuestionsFragment;
import com.garneno.hol.android.jkda.wys.main.questions.NewQuestionsFragment;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.garneno.hol.android.jkda.wys.widget.LazyViewPager;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Title : MainQuestionFragment
 * Desc : 问答界面的底部TAB
 */
public class MainQuestionFragment extends CommonFragment implements View.OnClickListener {
	/** 新问题界面*/
	public static final int TAB_NEW_QUESTION = 0;
	/** 提问问题界面*/
	public static final int TAB_ASK_QUESTION = 1;
	/** 提问补充问题界面*/
	public static final int TAB_ASK_SUB_QUESTION = 2;

	/**
	 * Inflated once and kept, so later onCreateView calls reuse the same view and child fragments.
	 */
	private View view;

	private LazyViewPager viewPager;
	private QuestionPageAdapter adapter;
	private RadioButton newQuestionButton;
	public TextView newQuestionNum;
	private RadioButton askQuestionButton;
	public TextView askQuestionNum;
	private RadioButton askSubQuestionButton;
	public TextView askSubQuestionNum;
	private List<Fragment> list;
	private FragmentManager fragmentManager;
	/**
	 * Holds 1, 2 or 3 once a page has been selected, one more than the pager position; it starts
	 * at TAB_NEW_QUESTION, which is 0.
	 */
	private int current = TAB_NEW_QUESTION;

	/**
	 * Created by initTask, configured and run by httpRun, and reused for every refresh.
	 */
	private MainQuestionCountTask countTask;

	/** 上次打开的界面*/
	int type = 1;
	/**
	 * Passed to the child fragments and used for preferences and toasts.
	 */
	private Context context;

	/** 医生类型 1 普通医生 2 专家医生*/
	private int doctorType;

	/**
	 * Receives the parsed counts and is also passed to each child fragment.
	 */
	private ChangeQuestionNumListener listener;


	/**
	 * Leaves context and listener null; onCreateView then takes both from the host activity.
	 */
	public MainQuestionFragment() {
	}

	/**
	 *
	 * @param context	上下文
	 * @param listener	问题数量变动监听器
     */
	public MainQuestionFragment(Context context, ChangeQuestionNumListener listener) {
		// Both values are forwarded to the three child fragments built in initView.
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
		// The first creation inflates and sets up the view; later creations detach the kept view
		// from its old parent, because a view can have only one parent.
		if(view == null) {
			view = inflater.inflate(R.layout.main_question_fragment, container, false);
			initView();
			initTask();
		}else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
		}

		// Runs on every view creation with NO_CACHE and a loading dialog, so the counts are
		// refetched each time the tab is shown.
		httpRun(CacheType.NO_CACHE, true);
		return view;
	}

	public void initTask() {
		// Both callbacks hide the loading dialog that httpRun opened.
		countTask = new MainQuestionCountTask(getActivity(), new HttpCallback<HttpBackResult>() {
			@Override
			public void success(HttpBackResult httpBackResult) {
				hideLoading();
				httpBack(httpBackResult);
			}

			@Override
			public void fail(Exception e) {
				hideLoading();
				Log.e(MainQuestionCountTask.class.getName(), "error at NewQuestionsFragment ", e);
				EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, VolleyErrorHelper.getMessage(e, context), "", R.layout.emoji_toast, 300);
				// The pager is still built on failure, so the tabs work without counts.
				initViewPagers();
				setCurrentPage();
			}
		}, HttpBackResult.class);
	}

	@Override
	public void initView() {
		// The stored value is the type written by onPageSelected (1, 3 or 4); a missing value
		// gives 1, the new-questions tab.
		type = StringUtil.isEmpty(Global.sharedPreferencesRead(context, "mainQuestionType")) ? 1 : Conv.NI(Global.sharedPreferencesRead(context, "mainQuestionType"));
		// A missing value gives 1; only 2 makes httpRun request question type 2.
		doctorType = !StringUtil.isEmpty(Global.sharedPreferencesRead(context, "type")) ? Conv.NI(Global.sharedPreferencesRead(context, "type")) : 1;
		fragmentManager = getChildFragmentManager();
		newQuestionButton = (RadioButton) view.findViewById(R.id.rb_new_questions);
		newQuestionNum = (TextView) view.findViewById(R.id.tv_new_questions_num);
		askQuestionButton = (RadioButton) view.findViewById(R.id.rb_ask_questions);
		askQuestionNum = (TextView) view.findViewById(R.id.tv_ask_questions_num);
		askSubQuestionButton = (RadioButton) view.findViewById(R.id.rb_ask_sub_questions);
		askSubQuestionNum = (TextView) view.findViewById(R.id.tv_ask_sub_questions_num);

		newQuestionButton.setOnClickListener(this);
		askQuestionButton.setOnClickListener(this);
		askSubQuestionButton.setOnClickListener(this);

		viewPager = (LazyViewPager) view.findViewById(R.id.vp_question_pager);
		// The order must match the TAB_ constants, because pager position 0, 1 and 2 index this
		// list.
		list = new ArrayList<>();
		list.add(new NewQuestionsFragment(this.context, listener));
		list.add(new AskQuestionsFragment(this.context, listener));
		list.add(new AskSubQuestionsFragment(this.context, listener));
	}

	private void initViewPagers() {
		// A new adapter is set each time the counts come back, so every refresh rebuilds the
		// pager.
		adapter = new QuestionPageAdapter(fragmentManager, list);
		viewPager.setAdapter(adapter);
		/** 当ViewPager滑动时的监听器*/
		viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				/** 滑动到对应的界面*/
				switch (position) {
					case TAB_NEW_QUESTION:
						// For example, position 1 sets current to 2 and type to 3, checks
						// askQuestionButton and stores "3", which initView reads back next time.
						current = 1;
						type = 1;
						newQuestionButton.setChecked(true);
						break;
					case TAB_ASK_QUESTION:
						current = 2;
						type = 3;
						askQuestionButton.setChecked(true);
						break;
					case TAB_ASK_SUB_QUESTION:
						current = 3;
						type = 4;
						askSubQuestionButton.setChecked(true);
						break;
				}
				//存储当前界面类型
				Global.sharedPreferencesSaveOrUpdate(context, "mainQuestionType", type + "");
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rb_new_questions:
				// Compares the 1-based current with the tab; because current starts at 0, the
				// first click on any tab always moves the pager.
				if (current != 1)
					viewPager.setCurrentItem(0);
				break;
			case R.id.rb_ask_questions:
				if (current != 2)
					viewPager.setCurrentItem(1);
				break;
			case R.id.rb_ask_sub_questions:
				if (current != 3)
					viewPager.setCurrentItem(2);
				break;
		}
	}


	public void httpRun(CacheType type, Boolean isShow) {
		try {
			if (isShow) {
				showLoading(context, getString(R.string.common_load_dialog_message));
			}

			// countTask comes from initTask, so this method must not run before it.
			countTask.setCacheType(type);
			countTask.setAccount(Global.sharedPreferencesRead(context, "userPhone"));
			// Doctor type 2 sends question type 2; any other value sends 1.
			if (doctorType == 2) {
				//专家医生
				countTask.setQuestionType(2);
			} else {
				//普通医生
				countTask.setQuestionType(1);
			}
			countTask.run();
		} catch (Exception e) {
			hideLoading();
			initViewPagers();
			setCurrentPage();
			EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, VolleyErrorHelper.getMessage(e, context), "", R.layout.emoji_toast, 300);
		}
	}

	public void httpBack(HttpBackResult bean) {
		if (bean != null) {
			switch (bean.getSuccess()) {
				case 1:
					QuestionNumBean resultBean = null;
					Gson gson = new Gson();
					// Data that is absent, an empty string or "{}" leaves resultBean null, so the
					// listener is skipped but the pager is still built.
					if(bean.getData() != null && !"".equals(bean.getData().toString()) && !"{}".equals(bean.getData().toString())){
						// The data object is written back to JSON text and parsed again to get a
						// typed QuestionNumBean.
						resultBean = gson.fromJson(gson.toJson(bean.getData()), QuestionNumBean.class);
					}
					if(resultBean != null && listener != null){
						listener.setQuestionNum(resultBean);
					}
					initViewPagers();
					setCurrentPage();
					break;

				case 0:
					// Uses the server message when it has one and a fixed failure text otherwise.
					EmojiToast.showEmojiToast(
							context,
							R.drawable.emoji_sad,
							StringUtil.isEmpty(bean.getMsg()) ? "请求服务器失败:" + "获取问题总数失败" : bean.getMsg(), "",
							R.layout.emoji_toast, 300);
					initViewPagers();
					setCurrentPage();
					break;
			}
		}else{
			EmojiToast.showEmojiToast(context, R.drawable.emoji_sad, "请求服务器失败:" + "获取问题总数失败", "", R.layout.emoji_toast, 300);
			initViewPagers();
			setCurrentPage();
		}

	}

	/**
	 * 设置viewpager显示的界面
     */
	private void setCurrentPage() {
		//默认为新问题界面
		if (type == 1) {
			//打开新问题界面
			newQuestionButton.performClick();
		} else if (type == 3) {
			//打开提问问题界面
			askQuestionButton.performClick();
		} else if (type == 4) {
			//打开提问补充问题界面
			askSubQuestionButton.performClick();
		} else {
			//打开新问题界面
			newQuestionButton.performClick();
		}
	}
}
