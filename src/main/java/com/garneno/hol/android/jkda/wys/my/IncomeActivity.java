/*
 * Shows the user's income for one month. Each time the screen resumes it posts a request with an
 * empty year-month, and a choice made in the date popup posts again with a year-month value. One
 * shared IncomeAsyncTask carries every request. Its callback closes the loading dialog and, when
 * Conv.NI of the success field equals 1, passes the data to showViewData, which fills the labels.
 * showIncomeLists turns each day record into one group with exactly one child, and setAdapter
 * builds IncomeAdapter once and afterwards only swaps its data.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.android.platform.Conv;
import com.garneno.android.platform.http.VolleyErrorHelper;
import com.garneno.android.platform.http.cache.CacheType;
import com.garneno.android.platform.http.task.HttpCallback;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.android.platform.util.ToastUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.common.CommonActivity;
import com.garneno.hol.android.jkda.wys.widget.dialog.DialogLoading;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;
import com.garneno.hol.android.jkda.wys.widget.popwindow.SelectDatePopulation;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 我的收入页面
 */
public class IncomeActivity extends CommonActivity implements View.OnClickListener,
		PopupWindowListen {
	
	/**
	 * These labels are found in initView and written by the response callbacks, so initView must
	 * run before the first request in onResume.
	 */
	TextView tv_totole_income;
	TextView tv_year;
	TextView tv_month;
	
	TextView tv_income;
	TextView tv_expenditure;
	ExpandableListView ep_listView;
	/**
	 * A new dialog replaces this one on each httpRun; both callbacks and the catch block dismiss
	 * whichever dialog is current.
	 */
	DialogLoading loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.income);
		initView();
	}

	@Override
	protected void onResume() {
		// This runs on every return to the screen, so a month picked earlier is not kept: an empty
		// yearMonth is sent and the labels follow the date the server returns.
		super.onResume();
		
		//进去默认不选择月份
		httpRun("");
	}
	
	
	/**
	 * Shows a fresh loading dialog, turns off caching so each month is fetched anew, stores the
	 * month on the shared task and starts it. If run throws before any callback, the catch closes
	 * the dialog and toasts the message VolleyErrorHelper builds from the exception.
	 */
	private void httpRun(String yearMonth){
		loading = new DialogLoading(this,
				"加载中...");
		loading.show();
		incomeAsyncTask.setCacheType(CacheType.NO_CACHE);
		try {
			incomeAsyncTask.setYearMonth(yearMonth);
			incomeAsyncTask.run();
		}  catch (Exception e) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			ToastUtil.showToast(this, VolleyErrorHelper.getMessage(e, this));
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Finds the views the callbacks write to and wires the back button and the year-month row to
	 * onClick; onCreate calls it right after setContentView.
	 */
	@Override
	public void initView() {
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_name);
		Button backButton = (Button) findViewById(R.id.bt_title_back);
		Button rightButtton = (Button) findViewById(R.id.bt_title_right);
		titleTextView.setText("我的收入");
		backButton.setVisibility(View.VISIBLE);
		rightButtton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		
		//总的收入
		tv_totole_income = (TextView) findViewById(R.id.tv_totole_income);
		RelativeLayout rl_yearMonth = (RelativeLayout) findViewById(R.id.rl_yearMonth);
		tv_year = (TextView) findViewById(R.id.tv_year);
		tv_month = (TextView) findViewById(R.id.tv_month);
		
		//收入，支出
		tv_income = (TextView) findViewById(R.id.tv_income);
		tv_expenditure = (TextView) findViewById(R.id.tv_expenditure);
		ep_listView = (ExpandableListView) findViewById(R.id.ep_listView);
		rl_yearMonth.setOnClickListener(this);
	}

	/**
	 * The same task instance serves every request, so the month sent is whatever setYearMonth
	 * stored last. A success flag other than 1 shows the server's msg in an emoji toast, and a
	 * transport failure shows a fixed failure text.
	 */
	IncomeAsyncTask incomeAsyncTask = new IncomeAsyncTask(this,new HttpCallback<IncomeBean>() {

		@Override
		public void success(IncomeBean result) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			if(1==Conv.NI(result.getSuccess())){
				showViewData(result.getData());
			}else{
				EmojiToast.showEmojiToast(IncomeActivity.this, R.drawable.emoji_sad,
						result.getMsg(), "", R.layout.emoji_toast, 300);
			}
		}

		@Override
		public void fail(Exception e) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			EmojiToast.showEmojiToast(IncomeActivity.this, R.drawable.emoji_sad,
					"收入获取失败", "", R.layout.emoji_toast, 300);
		}
	}, IncomeBean.class);
	
	
	/**
	 * 展示View
	 */
	@SuppressWarnings("unused")
	private void showViewData(MonthIncomeBean data){
		// A null data argument leaves every label as it was. The date is split on '-', and parts 0
		// and 1 get 年 and 月 appended, so the date must contain a '-'.
		if(data!=null){
			MyMonthSalary monthSalary=data.getDaySalItem();
			//日期
			String[] yearMonth=data.getDate().split("-");
			tv_year.setText(yearMonth[0]+"年");
			tv_month.setText(yearMonth[1]+"月");
			// Without a salary item, the income, expenditure and list keep their earlier contents,
			// but the total below is still set.
			if(monthSalary!=null){
				//列表
				List<MyDaySalary> listsDaySalary=monthSalary.getDaySalList();
				//收入、支出
				String moth_sal_in=monthSalary.getMonth_sal_in();
				String month_sal_out=monthSalary.getMonth_sal_out();
				
				// An empty amount shows as 0.0 instead of a blank label.
				tv_income.setText(StringUtil.isEmpty(moth_sal_in)?"0.0":moth_sal_in);
				tv_expenditure.setText(StringUtil.isEmpty(month_sal_out)?"0.0":month_sal_out);
				// An empty day list only hides the list view; the adapter keeps its earlier rows,
				// and showing the list again rebuilds them.
				if(listsDaySalary==null||listsDaySalary.size()==0){
					ep_listView.setVisibility(View.GONE);
				}else{
					ep_listView.setVisibility(View.VISIBLE);
					showIncomeLists(listsDaySalary);
				}
			}
			//总收入
			tv_totole_income.setText(StringUtil.isEmpty(data.getTotalSal())?"0.0":data.getTotalSal());
		}
	}
	
	/**
	 * 展示金额列表
	 */
	private void showIncomeLists(List<MyDaySalary> listsDaySalary){
		// Builds two parallel lists in which index i of parents and of childrens both come from
		// the i-th day record, the pairing IncomeAdapter relies on.
		ArrayList<IncomeParent> parents=new ArrayList<IncomeActivity.IncomeParent>();
		ArrayList<ArrayList<IncomeChild>> childrens=new ArrayList<ArrayList<IncomeChild>>();
		
		for(MyDaySalary daySalary:listsDaySalary){
			IncomeParent incomeParent=new IncomeParent();
			IncomeChild incomeChild=new IncomeChild();
			
			// The header is part 2 + 日- + part 3, so the time string must hold at least four
			// '-'-separated parts.
			String[] times=daySalary.getTime().split("-");
			
			incomeParent.setDate(times[2]+"日-"+times[3]);
			//12月12  -- 周日
			incomeParent.setCurrentIncome("当天收入:"+daySalary.getDay_sal()+"元");
			
			ArrayList<IncomeChild> childrenlists=new ArrayList<IncomeActivity.IncomeChild>();
			//设置子类别属性
			incomeChild.setAnswer_num(daySalary.getAnswer_num()+"");
			incomeChild.setAnswer_sal(daySalary.getAnswer_sal()+"");
			
			incomeChild.setNegative_num(daySalary.getNagetive_num()+"");
			incomeChild.setNegative_sal(daySalary.getNagetive_sal()+"");
			
			incomeChild.setPositive_num(daySalary.getPositive_num()+"");
			incomeChild.setPositive_sal(daySalary.getPositive_sal()+"");
			
			// Each group gets exactly one child, wrapped in its own list.
			childrenlists.add(incomeChild);
			childrens.add(childrenlists);
			parents.add(incomeParent);
		}
		setAdapter(parents, childrens);
	}
	
	/**
	 * 设置适配器
	 */
	IncomeAdapter adapter;

	/**
	 * Callers only reach here with a non-empty list, which keeps expandGroup(0) valid, so the
	 * first day opens by default. The first call creates and attaches the adapter; later calls
	 * pass the new lists to it and notify it.
	 */
	private void setAdapter(ArrayList<IncomeParent> parents,
			ArrayList<ArrayList<IncomeChild>> childrens) {
		if(adapter==null){
			adapter=new IncomeAdapter(this, parents, childrens);
			ep_listView.setAdapter(adapter);
		}else{
			adapter.setData(parents, childrens);
			adapter.notifyDataSetChanged();
		}
		ep_listView.expandGroup(0);
	}

	/**
	 * Header data for one day, holding the date text and the day's income text built in
	 * showIncomeLists.
	 */
	public class IncomeParent {
		private String currentIncome;// 收入:43元
		private String date;

		public String getCurrentIncome() {
			return currentIncome;
		}

		public void setCurrentIncome(String currentIncome) {
			this.currentIncome = currentIncome;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}

	/**
	 * Child row data. All six values are kept as ready-made strings, so the adapter only joins
	 * them into label text.
	 */
	public class IncomeChild {
		private String answer_num;// 正常回答
		private String positive_num;// 好评数量
		private String negative_num;// 差评数量
		private String answer_sal;// 回复
		private String positive_sal;// 好评
		private String negative_sal;// 差评

		public String getNegative_sal() {
			return negative_sal;
		}

		public void setNegative_sal(String negative_sal) {
			this.negative_sal = negative_sal;
		}

		public String getAnswer_num() {
			return answer_num;
		}

		public void setAnswer_num(String answer_num) {
			this.answer_num = answer_num;
		}

		public String getPositive_num() {
			return positive_num;
		}

		public void setPositive_num(String positive_num) {
			this.positive_num = positive_num;
		}

		public String getNegative_num() {
			return negative_num;
		}

		public void setNegative_num(String negative_num) {
			this.negative_num = negative_num;
		}

		public String getAnswer_sal() {
			return answer_sal;
		}

		public void setAnswer_sal(String answer_sal) {
			this.answer_sal = answer_sal;
		}

		public String getPositive_sal() {
			return positive_sal;
		}

		public void setPositive_sal(String positive_sal) {
			this.positive_sal = positive_sal;
		}
	}

	@Override
	public void onClick(View v) {
		// The year-month row opens a date popup anchored at the bottom of R.id.main with this
		// activity as its listener, so the choice returns through popupWindowBack. The back button
		// finishes the screen.
		switch (v.getId()) {
		case R.id.rl_yearMonth:
			
			SelectDatePopulation datePopup = new SelectDatePopulation(this,this);
			datePopup.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.bt_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the submit button acts. Its value is split on '-', the labels update at once, and parts
	 * 0 and 1 are joined again for httpRun; the response then overwrites the labels with the
	 * server's date.
	 */
	@Override
	public void popupWindowBack(int viewId, Object value) {
		switch (viewId) {
		case R.id.submit:
			String[] strs= String.valueOf(value).split("-");
			tv_year.setText(strs[0]+"年");
			tv_month.setText(strs[1]+"月");
			httpRun(strs[0]+"-"+strs[1]);
			break;
		default:
			break;
		}
	}
	

}
