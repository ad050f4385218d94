/*
 * Presents a centred window that lists groups so the user can pick one or ask to create another.
 * The constructor stores the list and the current group id, shows the window through setParams,
 * and binds the inner adapter. When there are more than five groups it also caps the list height.
 * The adapter marks the row whose id matches groupId. Picking a row dismisses the window and
 * reports the row's position and bean to PopupWindowListen. The add button reports
 * R.id.tv_addGroup unless the group limit has been reached.
 */
package com.garneno.hol.android.jkda.wys.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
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
import com.garneno.hol.android.jkda.wys.my.QuickGroupBean;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

import java.util.ArrayList;

/**
 * 分组选择
 * 
 */
public class GroupChoisePopupWindows extends PopupWindow implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context popcontext;// 上下文
	private PopupWindowListen listen;// 回调
	private TextView tv_addGroup;// 添加分组
	private PopupWindowAdapter popupWindowAdapter;// 填充适配器
	private ArrayList<QuickGroupBean> allGroupLists;// 所有的分组
	private View parent;
	/**
	 * Id of the currently selected group; getView calls equals on it for every row, so it must be
	 * non-null.
	 */
	private String groupId;

	public GroupChoisePopupWindows(Context context, View parent,
			PopupWindowListen listen, ArrayList<QuickGroupBean> allGroupLists,
			String groupId) {
		super();
		this.popcontext = context;
		this.listen = listen;
		this.parent = parent;
		this.allGroupLists = allGroupLists;
		this.groupId = groupId;
		View view = View.inflate(context, R.layout.group_choise_pop, null);
		setParams(view, parent);
		RelativeLayout ll_group = (RelativeLayout) view
				.findViewById(R.id.ll_group);
		ListView lv_group = (ListView) view.findViewById(R.id.lv_group);
		tv_addGroup = (TextView) view.findViewById(R.id.tv_addGroup);

		popupWindowAdapter = new PopupWindowAdapter(context, allGroupLists);
		lv_group.setAdapter(popupWindowAdapter);

		if (null != allGroupLists && allGroupLists.size() > 5) {
			int height = getTotalHeightofListView(lv_group);
			// Integer arithmetic turns the summed height into an average row height times four,
			// plus 3 pixels. For example, six rows totalling 600 give 600 / 6 = 100, then 400 + 3
			// = 403, so about four rows are visible and the rest scroll.
			height = height / allGroupLists.size() * 4 + 3;

			// The cast requires lv_group's layout parameters to be LinearLayout ones, as set by
			// the group_choise_pop layout.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lv_group
					.getLayoutParams();
			params.height = height;
			lv_group.setLayoutParams(params);
		}

		ll_group.setOnClickListener(this);
		tv_addGroup.setOnClickListener(this);
		lv_group.setOnItemClickListener(this);

	}

	/**
	 * 参数设置
	 */
	public void setParams(View view, View parent) {
		Animation animation = AnimationUtils.loadAnimation(popcontext,
				R.anim.fade_ins);
		view.setAnimation(animation);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		this.update();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_group:
			dismiss();
			break;
		case R.id.tv_addGroup:
			// With exactly 20 groups the toast is shown and the window stays open; any other count
			// dismisses the window and asks the listener to create a group.
			if (null != allGroupLists && allGroupLists.size() == 20) {
				EmojiToast.showEmojiToast(popcontext, R.drawable.emoji_sad,
						"抱歉,每人最多可创建20个分组,您已经达到了分组上限,无法再添加", "", R.layout.emoji_toast,
						300);
			} else {
				dismiss();
				listen.popupWindowBack(R.id.tv_addGroup, null);
			}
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
			View view1 = convertView.findViewById(R.id.view1);
			// The count column is hidden in every row of this chooser, although its text is still
			// set below.
			tv_count.setVisibility(View.GONE);

			QuickGroupBean quickGroupBean = getItem(position);

			tv_groupName.setText(quickGroupBean.getGroupName());
			tv_count.setText(quickGroupBean.getGroupCount());

			if (groupId.equals(quickGroupBean.getGroupId())) { // 选中当前分组 变色

				tv_groupName.setPressed(true);
			} else {

				// A recycled row may still carry the pressed state from another group, so it is
				// reset here.
				tv_groupName.setPressed(false);
			}

			// 最后一项不显示分隔线
			if (position == getCount() - 1) {
				view1.setVisibility(View.GONE);
			} else {
				// This branch restores the divider on a recycled view that was last used for the
				// final row.
				view1.setVisibility(View.VISIBLE);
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
			// Passing null as convertView inflates a fresh row for each position, so each
			// measurement is independent of recycling.
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED));
			// Both measure specs are UNSPECIFIED, so each row reports its natural height; an
			// adapter with zero items yields 0.
			totalHeight += mView.getMeasuredHeight();
		}

		return totalHeight;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dismiss();
		// The list position goes in the first callback argument, where the other callbacks pass a
		// view id, and the chosen bean is the data.
		listen.popupWindowBack(position, popupWindowAdapter.getItem(position));

	}
}
