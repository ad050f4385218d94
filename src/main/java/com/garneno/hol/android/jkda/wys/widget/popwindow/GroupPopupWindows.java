/*
 * Drops a group list below an anchor view, highlighting the selected group and showing each
 * group's count. The constructor stores the list and the selection, shows the window via
 * setParams, and binds the inner adapter. Once there are more than five groups it also limits the
 * list height. A row tap dismisses the window and sends the row's position and bean to
 * PopupWindowListen. The management button dismisses the window and starts GroupManagerActivity
 * directly instead of using the callback.
 */
package com.garneno.hol.android.jkda.wys.widget.popwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.my.GroupManagerActivity;
import com.garneno.hol.android.jkda.wys.my.QuickGroupBean;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;

import java.util.ArrayList;

/**
 * 分组列表,分组框
 * 
 */
public class GroupPopupWindows extends PopupWindow implements View.OnClickListener {
	private Context popcontext;// 上下文
	private PopupWindowListen listen;// 回调
	private TextView tv_groupM;// 分组管理
	private PopupWindowAdapter popupWindowAdapter;// 填充适配器
	private ArrayList<QuickGroupBean> allGroupLists;// 所有的分组
	/**
	 * Must be non-null, because getView reads its id for every row to choose the highlight.
	 */
	private QuickGroupBean checkQuickGroupBean;// 选中当前的分组

	public GroupPopupWindows(Context context, View parent,
			PopupWindowListen listen, ArrayList<QuickGroupBean> allGroupLists,
			QuickGroupBean checkQuickGroupBean) {
		super();
		this.popcontext = context;
		this.listen = listen;
		this.allGroupLists = allGroupLists;
		this.checkQuickGroupBean = checkQuickGroupBean;
		View view = View.inflate(context, R.layout.group_pop, null);
		setParams(view, parent);
		RelativeLayout ll_group = (RelativeLayout) view
				.findViewById(R.id.ll_group);
		ListView lv_group = (ListView) view.findViewById(R.id.lv_group);
		tv_groupM = (TextView) view.findViewById(R.id.tv_groupM);

		popupWindowAdapter = new PopupWindowAdapter(context, allGroupLists);
		lv_group.setAdapter(popupWindowAdapter);

		if (null != allGroupLists && allGroupLists.size() > 5) {
			int height = getTotalHeightofListView(lv_group);
			// Same sizing as the group chooser: the average row height times four, plus 3. For
			// example, 7 rows totalling 700 give 100 * 4 + 3 = 403.
			height = height / allGroupLists.size() * 4 + 3;

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			params.height = height;
			lv_group.setLayoutParams(params);
		}

		ll_group.setOnClickListener(this);
		tv_groupM.setOnClickListener(this);
		// Looks the bean up in the adapter at click time, using the same position that is passed
		// as the callback's first argument.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				dismiss();
				GroupPopupWindows.this.listen.popupWindowBack(position,
						popupWindowAdapter.getItem(position));

			}
		});

	}

	/**
	 * 设置参数
	 */

	public void setParams(View view, View parent) {
		Animation animation = AnimationUtils.loadAnimation(popcontext,
				R.anim.fade_ins);
		view.setAnimation(animation);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// Outside taps and the full-size root layout both close the window. The content is then
		// placed with showAsDropDown below parent, rather than centred or at the bottom.
		this.setOutsideTouchable(true);
		// 设置弹出窗体的布局
		this.setContentView(view);
		// 设置弹出窗体显示的位置
		this.showAsDropDown(parent);
		this.update();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_group: // 点击空白消失
			dismiss();
			break;

		case R.id.tv_groupM:// 分组管理
			dismiss();
			// Group management opens a screen directly from popcontext instead of reporting
			// through listen, so the caller gets no callback for this button.
			popcontext.startActivity(new Intent(popcontext,
					GroupManagerActivity.class));
			break;
		}
	}

	class PopupWindowAdapter extends BaseAdapter {
		private Context context;// 上下文
		private ArrayList<QuickGroupBean> allGroupLists;// 所有的分组

		PopupWindowAdapter(Context context,
				ArrayList<QuickGroupBean> allGroupLists) {
			this.context = context;
			this.allGroupLists = allGroupLists;
		}

		@Override
		public int getCount() {
			return null == allGroupLists ? 0 : allGroupLists.size();
		}

		@Override
		public QuickGroupBean getItem(int position) {
			return allGroupLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.group_pop_item, null);
			}

			TextView tv_groupName = (TextView) convertView
					.findViewById(R.id.tv_groupName);
			TextView tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			convertView.findViewById(R.id.rl_items);

			// Set for every row, so each row shows the count whether its view is new or recycled.
			tv_count.setVisibility(View.VISIBLE);
			QuickGroupBean quickGroupBean = getItem(position);

			tv_groupName.setText(quickGroupBean.getGroupName());
			tv_count.setText(quickGroupBean.getGroupCount());

			// When the ids compare equal, the row gets the pressed text state and the items_pop
			// background. The else branch resets both to unpressed and white, which recycled rows
			// need.
			if (checkQuickGroupBean.getGroupId() == quickGroupBean.getGroupId()) {
				tv_groupName.setPressed(true);
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.items_pop));
			} else {
				tv_groupName.setPressed(false);
				convertView.setBackgroundColor(context.getResources().getColor(
						R.color.white));
			}

			return convertView;
		}
	}

	/**
	 * 测量listview高度
	 */
	public static int getTotalHeightofListView(ListView listView) {
		ListAdapter mAdapter = listView.getAdapter();
		if (mAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// Each row is inflated fresh with a null convertView and measured at its natural
			// height. The sum, or 0 when there is no adapter or no rows, feeds the height cap in
			// the constructor.
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}

		return totalHeight;
	}
}
