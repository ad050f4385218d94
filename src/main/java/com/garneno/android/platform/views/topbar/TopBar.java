package com.garneno.android.platform.views.topbar;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.android.platform.util.unitChangeUtil;

/**
 * 自定义通用顶部
 */
public class TopBar extends LinearLayout {
	private Context mContext;
	private RelativeLayout.LayoutParams mStateBarParams;
	private RelativeLayout.LayoutParams mTopParams;
	private RelativeLayout.LayoutParams mLeftParams;
	private RelativeLayout.LayoutParams mRightParams;
	private RelativeLayout.LayoutParams mTitleParams;
	private LinearLayout stateBar;
	private RelativeLayout mHeader;
	private LinearLayout mLayoutLeftContainer;
	private TextView mLeftBtn;
	private TextView mTitle;
	private onLeftButtonClickListener mLeftButtonClickListener;
	private LinearLayout mLayoutRightContainer;
	private TextView mRightBtn;
	private onRightButtonClickListener mRightButtonClickListener;

	public TopBar(Context context) {
		super(context);
		mContext = context;
		initTopView();
	}

	/**
	 * Used when the bar is inflated from XML; any child views declared in the layout are added
	 * after the bar built by initTopView.
	 */
	public TopBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initTopView();
	}

	/**
	 * 初始化界面
	 */
	private void initTopView() {
		// Vertical, so the optional status bar strip sits above the 50dp header row.
		this.setOrientation(VERTICAL);
		// 添加一个状态栏
		stateBar = new LinearLayout(mContext);
		// Hidden by default; only showStateBar makes this 25dp strip take space.
		stateBar.setVisibility(View.GONE);
		mStateBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, dp2px(25));
		stateBar.setLayoutParams(mStateBarParams);
		addView(stateBar);
		// 添加标题
		mHeader = new RelativeLayout(mContext);
		mTopParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, dp2px(50));

		// This rule has effect only if the bar's parent is a RelativeLayout; inside this vertical
		// LinearLayout it is ignored.
		mTopParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mHeader.setLayoutParams(mTopParams);
		addView(mHeader);
		// 添加左面容器
		mLayoutLeftContainer = new LinearLayout(mContext);
		mLayoutLeftContainer.setOrientation(HORIZONTAL);
		mLayoutLeftContainer.setClickable(true);
		mLayoutLeftContainer.setFocusable(true);
		// Extra right padding widens the tappable area of the left container.
		mLayoutLeftContainer.setPadding(dp2px(8), 0, dp2px(15), 0);
		mLeftParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLayoutLeftContainer.setLayoutParams(mLeftParams);
		mLayoutLeftContainer.setGravity(Gravity.CENTER_VERTICAL);
		mHeader.addView(mLayoutLeftContainer);
		// 添加标题
		mTitle = new TextView(mContext);
		mTitle.setTextSize(20);
		mTitle.setFocusable(true);
		// The title is capped at 100dp, and single-line marquee text scrolls instead of pushing
		// into the side containers.
		mTitle.setMaxWidth(dp2px(100));
		mTitle.setHorizontallyScrolling(true);
		mTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTitle.setMovementMethod(ScrollingMovementMethod.getInstance());
		mTitle.setSingleLine();
		mTitle.setTextColor(mContext.getResources().getColor(
				android.R.color.black));
		mTitleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		// The title is centred in the header on its own, not between the two containers, so long
		// side buttons can overlap it.
		mTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mTitle.setLayoutParams(mTitleParams);
		mTitle.setGravity(Gravity.CENTER_VERTICAL);
		mHeader.addView(mTitle);
		// 添加右侧容器
		mLayoutRightContainer = new LinearLayout(mContext);
		mLayoutRightContainer.setOrientation(HORIZONTAL);
		mLayoutRightContainer.setClickable(true);
		mLayoutRightContainer.setFocusable(true);
		mLayoutRightContainer.setPadding(dp2px(15), 0, dp2px(15), 0);
		mRightParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mLayoutRightContainer.setLayoutParams(mRightParams);
		mLayoutRightContainer.setGravity(Gravity.CENTER_VERTICAL);
		mHeader.addView(mLayoutRightContainer);
	}
	/**
	 * Clears both side containers; it is never called here.
	 */
	private void defaultTitle() {
		mLayoutLeftContainer.removeAllViews();
		mLayoutRightContainer.removeAllViews();
	}

	/**
	 * Every call replaces the earlier left button with a new TextView and points mLeftBtn at it.
	 */
	private void titleLeftButton() {
		mLayoutLeftContainer.removeView(mLeftBtn);
		mLeftBtn = new TextView(mContext);
		mLayoutLeftContainer.addView(mLeftBtn);
		// The click handler sits on the button itself, so taps on the container's padding do not
		// fire the left listener.
		mLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setOnLeftButtonClickListener may be
				// called before or after the button is built.
				if (mLeftButtonClickListener != null) {
					mLeftButtonClickListener.onLeftButtonClick();
				}
			}
		});
	}

	/**
	 * Like titleLeftButton, each call replaces the earlier right button with a new TextView.
	 */
	private void titleRightButton() {
		mLayoutRightContainer.removeView(mRightBtn);
		mRightBtn = new TextView(mContext);
		mRightBtn.setSingleLine();
		mRightBtn.setTextColor(mContext.getResources().getColor(
				android.R.color.white));
		// This reuses the title's RelativeLayout params. addView inside a LinearLayout then swaps
		// in LinearLayout params, which the casts in setRightButton depend on.
		mRightBtn.setLayoutParams(mTitleParams);
		mRightBtn.setGravity(Gravity.CENTER_VERTICAL);
		mLayoutRightContainer.addView(mRightBtn);
		// Unlike the left side, the handler is on the whole right container, so its padding also
		// fires the right listener.
		mLayoutRightContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightButtonClickListener != null) {
					mRightButtonClickListener.onRightButtonClick();
				}
			}
		});
	}

	/**
	 * @category 获取顶部目录左侧容器对象
	 * @return 目录左侧容器对象
	 */
	public LinearLayout getmLayoutLeftContainer() {
		// Returned containers are live, so views added by callers sit beside the built-in buttons.
		return mLayoutLeftContainer;
	}

	/**
	 * @category 获取顶部目录右侧容器对象
	 * @return 目录右侧容器对象
	 */
	public LinearLayout getmLayoutRightContainer() {
		return mLayoutRightContainer;
	}

	/**
	 * @category 获取左侧按钮
	 * @return 左侧返回按钮
	 */
	public TextView getmLeftBtn() {
		// This is null until a left-button setter has run.
		return mLeftBtn;
	}

	/**
	 * @category 获取标题
	 * @return 标题
	 */
	public TextView getmTitle() {
		return mTitle;
	}

	/**
	 * @category 获取右侧按钮
	 * @return 右侧按钮
	 */
	public TextView getmRightBtn() {
		// This is null until a right-button setter has run.
		return mRightBtn;
	}

	/**
	 * @category 设置标题样式
	 * @param title
	 *            标题内容
	 */
	public void setDefaultTitle(CharSequence title) {
		// A null title hides the title view. A later non-null title only sets the text and does
		// not make the view visible again.
		if (title != null) {
			mTitle.setText(title);
		} else {
			mTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * @category 设置标题样式 自定义返回按钮图片布局
	 * @param title
	 *            标题内容
	 * @param backid
	 *            返回按钮图片
	 * @param backstyle
	 *            整体布局样式
	 * @param listener
	 *            回调事件
	 */
	public void setTitleAndLeftButton(CharSequence title, int backid,
			int backstyle, onLeftButtonClickListener listener) {
		this.setDefaultTitle(title);
		setLeftButton(backid, backstyle, listener);
	}

	/**
	 * @category 设置标题栏
	 * @param title
	 *            标题
	 * @param backid
	 *            返回按钮
	 * @param listener
	 *            回调实现
	 */
	public void setTitleAndLeftButton(CharSequence title, int backid,
			onLeftButtonClickListener listener) {
		this.setDefaultTitle(title);
		setLeftButton(backid, 0, listener);
	}

	/**
	 * 设置左侧返回按钮
	 * 
	 * @param backid
	 *            默认左侧返回图片
	 * @param backstyle
	 *            默认左侧返回布局
	 */
	private void setLeftButton(int backid, int backstyle,
			onLeftButtonClickListener listener) {
		// The new button's LinearLayout params come from the container's addView, so the cast
		// below is valid.
		titleLeftButton();
		// A zero or negative id skips sizing and background, leaving an empty wrap-content button
		// that can still be clicked.
		if (mLeftBtn != null && backid > 0) {
			LinearLayout.LayoutParams mLeftBtnPara = (android.widget.LinearLayout.LayoutParams) mLeftBtn
					.getLayoutParams();
			// Image buttons are fixed at 30×28dp whatever the drawable's own size.
			mLeftBtnPara.width = dp2px(30);
			mLeftBtnPara.height = dp2px(28);
			mLeftBtn.setLayoutParams(mLeftBtnPara);
			mLeftBtn.setBackgroundResource(backid);
		}
		// A style of 0 keeps the container's current background rather than clearing it.
		if (mLayoutLeftContainer != null && backstyle > 0) {
			mLayoutLeftContainer.setBackgroundResource(backstyle);
		}

		// A null listener keeps any listener set earlier, so it is not cleared.
		if (listener != null) {
			setOnLeftButtonClickListener(listener);
		}
	}

	/**
	 * @category 设置标题栏
	 * @param title
	 *            标题
	 * @param rightid
	 *            右侧按钮
	 * @param rightstyle
	 *            右侧容器背景
	 * @param listener
	 *            按钮点击事件
	 */
	public void setTitleAndRightButton(CharSequence title, int rightid,
			int rightstyle, onRightButtonClickListener listener) {
		this.setDefaultTitle(title);
		setRightButton(rightid, rightstyle, listener);
	}

	/**
	 * @category 设置标题栏
	 * @param title
	 *            标题
	 * @param rightid
	 *            右侧按钮
	 * @param listener
	 *            按钮点击事件
	 */
	public void setTitleAndRightButton(CharSequence title, int rightid,
			onRightButtonClickListener listener) {
		this.setDefaultTitle(title);
		setRightButton(rightid, 0, listener);
	}

	/**
	 * @category 设置右侧按钮
	 * @param rightid
	 *            按钮图片
	 * @param rightstyle
	 *            按钮样式
	 * @param listener
	 *            按钮点击事件
	 */
	private void setRightButton(int rightid, int rightstyle,
			onRightButtonClickListener listener) {
		this.titleRightButton();
		// A rightid of 0 keeps the button unsized and without a background.
		if (mRightBtn != null && rightid > 0) {
			LinearLayout.LayoutParams mRightBtnPara = (android.widget.LinearLayout.LayoutParams) mRightBtn
					.getLayoutParams();
			mRightBtnPara.width = dp2px(30);
			mRightBtnPara.height = dp2px(28);
			mRightBtn.setLayoutParams(mRightBtnPara);
			mRightBtn.setBackgroundResource(rightid);
		}
		if (mLayoutRightContainer != null && rightstyle > 0) {
			mLayoutRightContainer.setBackgroundResource(rightstyle);
		}

		if (listener != null) {
			setOnRightButtonClickListener(listener);
		}
	}

	/**
	 * @category 设置标题栏
	 * @param title
	 *            标题
	 * @param rightTxt
	 *            右侧按钮
	 */
	public void setTitleAndRightButton(CharSequence title, String rightTxt) {
		this.setDefaultTitle(title);
		setRightButton(rightTxt, 0, null);
	}

	/**
	 * @category 设置标题栏
	 * @param title
	 *            标题
	 * @param rightTxt
	 *            右侧按钮
	 * @param rightstyle
	 *            右侧按钮的背景
	 * @param listener
	 *            回调实现
	 */
	public void setTitleAndRightButton(CharSequence title, String rightTxt,
			int rightstyle, onRightButtonClickListener listener) {
		this.setDefaultTitle(title);
		setRightButton(rightTxt, rightstyle, listener);
	}

	/**
	 * @category 设置标题栏
	 * @param title
	 *            标题
	 * @param rightTxt
	 *            右侧按钮
	 * @param listener
	 *            回调实现
	 */
	public void setTitleAndRightButton(CharSequence title, String rightTxt,
			onRightButtonClickListener listener) {
		this.setDefaultTitle(title);
		setRightButton(rightTxt, 0, listener);
	}

	/**
	 * 设置右侧按钮
	 * 
	 * @param rightTxt
	 *            按钮文字
	 */
	private void setRightButton(String rightTxt, int rightstyle,
			onRightButtonClickListener listener) {
		this.titleRightButton();
		// Text buttons keep the 28dp height but wrap their width to fit the text.
		if (mRightBtn != null) {
			LinearLayout.LayoutParams mRightBtnPara = (android.widget.LinearLayout.LayoutParams) mRightBtn
					.getLayoutParams();
			mRightBtnPara.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			mRightBtnPara.height = dp2px(28);
			mRightBtn.setLayoutParams(mRightBtnPara);
			// A null rightTxt shows as an empty button.
			mRightBtn.setText(rightTxt);
		}
		// Only this path sets the container visible, and only when a style is given.
		if (mLayoutRightContainer != null && rightstyle > 0) {
			mLayoutRightContainer.setVisibility(View.VISIBLE);
			mLayoutRightContainer.setBackgroundResource(rightstyle);
		}
		if (listener != null) {
			setOnRightButtonClickListener(listener);
		}
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param rightid
	 *            右侧按钮
	 * @param mLeftListener
	 *            左侧回调事件
	 */
	public void setTitleForBothButton(CharSequence title, int backid,
			int rightid, onLeftButtonClickListener mLeftListener) {
		this.setDefaultTitle(title);
		setLeftButton(backid, 0, mLeftListener);
		// The right side gets no listener here, so any earlier right listener keeps working.
		this.setRightButton(rightid, 0, null);
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param rightTxt
	 *            右侧按钮文字
	 * @param mLeftListener
	 *            左侧回调事件
	 */
	public void setTitleForBothButton(CharSequence title, int backid,
			String rightTxt, onLeftButtonClickListener mLeftListener) {
		this.setDefaultTitle(title);
		setLeftButton(backid, 0, mLeftListener);
		setRightButton(rightTxt, 0, null);
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param rightid
	 *            右侧按钮
	 * @param mRightListener
	 *            右侧回调事件
	 */
	public void setTitleForBothButton(CharSequence title, int backid,
			int rightid, onRightButtonClickListener mRightListener) {
		this.setDefaultTitle(title);
		this.setLeftButton(backid, 0, null);
		this.setRightButton(rightid, 0, mRightListener);
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param rightTxt
	 *            右侧按钮文字
	 * @param mRightListener
	 *            右侧回调事件
	 */
	public void setTitleForBothButton(CharSequence title, int backid,
			String rightTxt, onRightButtonClickListener mRightListener) {
		this.setDefaultTitle(title);
		this.setLeftButton(backid, 0, null);
		setRightButton(rightTxt, 0, mRightListener);
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param rightid
	 *            右侧按钮
	 * @param mLeftListener
	 *            左侧回调事件
	 * @param mRightListener
	 *            右侧回调事件
	 */
	public void setTitleForBothButton(CharSequence title, int backid,
			int rightid, onLeftButtonClickListener mLeftListener,
			onRightButtonClickListener mRightListener) {
		this.setDefaultTitle(title);
		this.setLeftButton(backid, 0, mLeftListener);
		this.setRightButton(rightid, 0, mRightListener);
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param rightTxt
	 *            右侧按钮文字
	 * @param mLeftListener
	 *            左侧回调事件
	 * @param mRightListener
	 *            右侧回调事件
	 */
	public void setTitleForBothButton(CharSequence title, int backid,
			String rightTxt, onLeftButtonClickListener mLeftListener,
			onRightButtonClickListener mRightListener) {
		this.setDefaultTitle(title);
		this.setLeftButton(backid, 0, mLeftListener);
		this.setRightButton(rightTxt, 0, mRightListener);
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param rightTxt
	 *            右侧按钮文字
	 */
	public void setTitleForBothButton(CharSequence title, int backid,
			String rightTxt) {
		// Neither side gets a listener here, so callers must set them separately.
		this.titleForBothButton(title, backid, 0, rightTxt, 0);
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param backstyle
	 *            左侧容器背景色
	 * @param rightid
	 *            右侧按钮
	 * @param rightstyle
	 *            右侧容器背景色
	 * @param mLeftListener
	 *            左侧回调事件
	 * @param mRightListener
	 *            右侧回调事件
	 */
	public void setTitleForBothButton(CharSequence title, int backid,
			int backstyle, int rightid, int rightstyle,
			onLeftButtonClickListener mLeftListener,
			onRightButtonClickListener mRightListener) {
		this.setDefaultTitle(title);
		this.setLeftButton(backid, backstyle, mLeftListener);
		this.setRightButton(rightid, rightstyle, mRightListener);
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param backstyle
	 *            左侧容器背景色
	 * @param rightTxt
	 *            右侧按钮文字
	 * @param rightstyle
	 *            右侧容器背景色
	 * @param mLeftListener
	 *            左侧回调事件
	 * @param mRightListener
	 *            右侧回调事件
	 */
	public void setTitleForBothButton(CharSequence title, int backid,
			int backstyle, String rightTxt, int rightstyle,
			onLeftButtonClickListener mLeftListener,
			onRightButtonClickListener mRightListener) {
		this.setDefaultTitle(title);
		this.setLeftButton(backid, backstyle, mLeftListener);
		this.setRightButton(rightTxt, rightstyle, mRightListener);
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param backstyle
	 *            左侧容器背景色
	 * @param rightid
	 *            右侧按钮
	 * @param rightstyle
	 *            右侧容器背景色
	 */
	public void setTitleForBothButton(CharSequence title, int backid,
			int backstyle, int rightid, int rightstyle) {
		this.titleForBothButton(title, backid, backstyle, rightid, rightstyle);
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param backstyle
	 *            左侧容器背景色
	 * @param rightid
	 *            右侧按钮
	 * @param rightstyle
	 *            右侧容器背景色
	 */
	private void titleForBothButton(CharSequence title, int backid,
			int backstyle, int rightid, int rightstyle) {
		this.setDefaultTitle(title);
		this.setLeftButton(backid, backstyle, null);
		this.setRightButton(rightid, rightstyle, null);
	}

	/**
	 * @category 双按钮样式
	 * @param title
	 *            标题
	 * @param backid
	 *            左侧返回按钮
	 * @param backstyle
	 *            左侧容器背景色
	 * @param rightTxt
	 *            右侧按钮文字
	 * @param rightstyle
	 *            右侧容器背景色
	 */
	private void titleForBothButton(CharSequence title, int backid,
			int backstyle, String rightTxt, int rightstyle) {
		this.setDefaultTitle(title);
		this.setLeftButton(backid, backstyle, null);
		this.setRightButton(rightTxt, rightstyle, null);
	}

	/**
	 * A null listener turns left clicks into no-ops.
	 */
	public void setOnLeftButtonClickListener(onLeftButtonClickListener listener) {
		mLeftButtonClickListener = listener;
	}

	public void setOnRightButtonClickListener(
			onRightButtonClickListener listener) {
		mRightButtonClickListener = listener;
	}

	/**
	 * @category 展示状态栏
	 */
	public void showStateBar() {
		// Nothing hides the strip again once it has been shown.
		stateBar.setVisibility(View.VISIBLE);
	}

	/**
	 * The lower-case interface names are public API, so renaming them breaks callers.
	 */
	public interface onLeftButtonClickListener {
		/**
		 * @category 左侧按钮点击时触发
		 */
		public void onLeftButtonClick();
	}

	public interface onRightButtonClickListener {
		/**
		 * @category 右侧按钮点击时触发
		 */
		public void onRightButtonClick();
	}

	/**
	 * @category dp转px
	 * @param dpValue
	 * @return px值
	 */
	private int dp2px(float dpValue) {
		// All sizes here go through this dp-to-pixel step, so they scale with screen density.
		return unitChangeUtil.dp2px(mContext, dpValue);
	}

}
