/*
 * Shows an action window for one existing group, placed with bottom gravity and titled with the
 * group's name, offering modify, delete and cancel. The window appears as soon as it is
 * constructed, through setParams. Modify and delete each dismiss the window and pass the same
 * QuickGroupBean to PopupWindowListen under their own view id. Cancel, or a tap on the outer
 * layout, only dismisses it.
 */
package com.garneno.hol.android.jkda.wys.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.my.QuickGroupBean;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;

/**
 * 修改分组 其中包括修改和删除
 *
 */
public class GroupModifyPopupWindows extends PopupWindow implements
		View.OnClickListener {
	private Context popcontext;// 上下文
	private PopupWindowListen listen;// 回调
	private TextView tv_modify;// 修改
	private TextView tv_delete;// 删除
	/**
	 * The group being acted on; it must be non-null because the constructor reads its name
	 * straight away.
	 */
	private QuickGroupBean quickGroupBean;

	public GroupModifyPopupWindows(Context context, View parent,
			PopupWindowListen listen, QuickGroupBean quickGroupBean) {
		super();
		this.popcontext = context;
		this.listen = listen;
		this.quickGroupBean = quickGroupBean;
		View view = View.inflate(context, R.layout.group_modify_pop, null);
		setParams(view, parent);

		RelativeLayout ll_modify = (RelativeLayout) view
				.findViewById(R.id.ll_modify);
		TextView tv_groupName = (TextView) view.findViewById(R.id.tv_groupName);
		tv_modify = (TextView) view.findViewById(R.id.tv_modify);
		tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

		tv_groupName.setText(quickGroupBean.getGroupName());

		ll_modify.setOnClickListener(this);
		tv_modify.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);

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
		// The window is MATCH_PARENT in both directions, so clicks on ll_modify act as taps
		// outside the menu.
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		this.update();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_modify:
			dismiss();
			// The listener can tell the two actions apart only by the id argument, since both send
			// the same bean.
			listen.popupWindowBack(R.id.tv_modify, quickGroupBean);
			break;
		case R.id.tv_delete:
			dismiss();
			listen.popupWindowBack(R.id.tv_delete, quickGroupBean);
			break;
		case R.id.tv_cancle:
			dismiss();
			break;
		case R.id.ll_modify:
			dismiss();
			break;
		}
	}
}
