/*
 * Shows a full-screen window, placed with bottom gravity, that offers the two photo sources.
 * Building it displays it at once through setParams. Each of the four click targets dismisses the
 * window. Only the two source choices then call PopupWindowListen, passing their view id and no
 * data.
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
import com.garneno.hol.android.jkda.wys.widget.popwindow.Listen.PopupWindowListen;

/**
 * 判断图片时选择拍照还是选择图片
 * 
 */
public class ChoisePhotoPopupWindows extends PopupWindow implements View.OnClickListener {
	private Context popcontext;// 上下文
	private PopupWindowListen listen;// 回调
	private TextView tv_take_pic;//拍照
	private TextView tv_camera_pic;//选择图片
	private TextView tv_cancle;//取消

	public ChoisePhotoPopupWindows(Context context, View parent, PopupWindowListen listen) {
		super();
		this.popcontext = context;
		this.listen = listen;
		View view = View.inflate(context, R.layout.choise_photo_pop, null);
		setParams(view, parent);

		RelativeLayout ll_pics = (RelativeLayout) view.findViewById(R.id.ll_pics);
		 tv_take_pic = (TextView) view.findViewById(R.id.tv_take_pic);
		 tv_camera_pic = (TextView) view.findViewById(R.id.tv_camera_pic);
		 tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
		
		ll_pics.setOnClickListener(this);
		tv_take_pic.setOnClickListener(this);
		tv_camera_pic.setOnClickListener(this);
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
		// Unlike the centred group dialogs, this window is positioned with Gravity.BOTTOM.
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		this.update();

	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_cancle://取消
			dismiss();
			break;
		// The root layout fills the screen, so a tap on its empty area closes the window without
		// any callback.
		case R.id.ll_pics://外部布局
			dismiss();
			break;
		case R.id.tv_take_pic:
			dismiss();
			// Dismiss runs first, so the window is gone before the listener acts. The id passed
			// equals R.id.tv_take_pic because the view was looked up by that id.
			listen.popupWindowBack(tv_take_pic.getId(), null);
			break;
		case R.id.tv_camera_pic:
			dismiss();
			listen.popupWindowBack(tv_camera_pic.getId(), null);
			break;
		}
	}
}
