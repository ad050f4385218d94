/*
 * Shows a full-screen, centred window for entering a group name: blank for a new group, or
 * pre-filled from a QuickGroupBean when editing. The constructor stores its arguments, inflates
 * the layout and calls setParams, which puts the window on screen at once. It then wires the
 * clicks and the text watcher. Typing shows or hides the clear icon. Save trims the text and hands
 * either the name or the updated bean to PopupWindowListen, while cancel dismisses the window and
 * reports with no data.
 */
package com.garneno.hol.android.jkda.wys.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.my.QuickGroupBean;
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;
import com.garneno.hol.android.jkda.wys.widget.toast.EmojiToast;

/**
 * 新建和修改分组
 * 
 */
public class AddGroupPopupWindows extends PopupWindow implements
		TextWatcher, View.OnClickListener {
	private Context popcontext;// 上下文
	private PopupWindowListen listen;// 回调
	private ImageView iv_delete;// 清除编辑框内容
	private EditText ed_add_group;// 新建分组EditText
	/**
	 * Set once in the constructor; onClick reads it to decide whether save returns the bean or a
	 * plain string.
	 */
	private boolean isModify = false;// 区分下新建或修改 true为修改 false为新建
	/**
	 * Must be non-null when isModify is true, since the constructor and save both call it without
	 * a check; it is not read otherwise.
	 */
	private QuickGroupBean quickGroupBean;// 修改时，传入的实体类

	public AddGroupPopupWindows(Context context, View parent,
			PopupWindowListen listen, boolean isModify,
			QuickGroupBean quickGroupBean) {
		super();
		this.popcontext = context;
		this.listen = listen;
		this.isModify = isModify;
		this.quickGroupBean = quickGroupBean;
		View view = View.inflate(context, R.layout.add_group_pop, null);
		// The window is already showing after this call, so the views below are wired while it is
		// visible.
		setParams(view, parent);

		RelativeLayout ll_group = (RelativeLayout) view
				.findViewById(R.id.ll_group);
		TextView tv_groupName = (TextView) view.findViewById(R.id.tv_groupName);
		ed_add_group = (EditText) view.findViewById(R.id.ed_add_group);
		iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		TextView tv_save = (TextView) view.findViewById(R.id.tv_save);

		ll_group.setOnClickListener(this);
		iv_delete.setOnClickListener(this);
		tv_cancle.setOnClickListener(this);
		tv_save.setOnClickListener(this);

		ed_add_group.addTextChangedListener(this);

		if (isModify) {
			tv_groupName.setText("修改分组");
			ed_add_group.setText(quickGroupBean.getGroupName());
			// Puts the cursor after the last character; for a four-character name the selection
			// index is 4.
			ed_add_group.setSelection(quickGroupBean.getGroupName().length());
		}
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
		// setContentView has to come before showAtLocation so the window is shown with this view
		// as its content.
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		this.update();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_delete:
			ed_add_group.setText("");
			break;
		case R.id.tv_cancle:
			dismiss();
			listen.popupWindowBack(R.id.tv_cancle, null);
			break;
		case R.id.tv_save:
			// Because of the trim, a name made only of spaces counts as empty and triggers the
			// toast below, and "  Home " is passed on as "Home".
			String tempGroupName = ed_add_group.getText().toString().trim();

			if (!StringUtil.isEmpty(tempGroupName)) {
				if (isModify) {
					quickGroupBean.setNewGroupName(tempGroupName);
					// Save does not dismiss here, so the window stays open unless the listener
					// closes it.
					listen.popupWindowBack(R.id.tv_save, quickGroupBean);
				} else {
					listen.popupWindowBack(R.id.tv_save, tempGroupName);
				}
			} else {
				EmojiToast.showEmojiToast(popcontext, R.drawable.emoji_sad,
						"分组名称不能为空", "", R.layout.emoji_toast, 300);
			}

			break;

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		String tempString = ed_add_group.getText().toString().trim();

		// Uses the trimmed text, so an entry of only spaces keeps the clear icon hidden.
		if (!StringUtil.isEmpty(tempString) && tempString.length() > 0) {
			iv_delete.setVisibility(View.VISIBLE);
		} else {
			iv_delete.setVisibility(View.GONE);
		}

	}

}
