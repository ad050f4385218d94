/*
 * Four top bar layouts, from a bare title to a title with buttons on both sides.
 */
package com.garneno.android.platform.views.topbar;

public enum TopBarStyle {
	/**
	 * 默认标题
	 */
	DEFAULT_TITLE,
	/**
	 * 标题加左侧返回
	 */
	TITLE_LIFT_IMAGEBUTTON,
	/**
	 * 标题加右侧按钮
	 */
	TITLE_RIGHT_IMAGEBUTTON,
	/**
	 * 标题加左右侧按钮
	 */
	TITLE_DOUBLE_IMAGEBUTTON
}
