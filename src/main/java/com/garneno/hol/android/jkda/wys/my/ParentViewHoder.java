package com.garneno.hol.android.jkda.wys.my;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 功      能:父布局ViewHolder
 */
 class ParentViewHoder {
	/**
	 * Cached row views for a month group header, filled once per recycled view.
	 */
	TextView tv_currentMonty;//本月收入
	TextView tv_date;//获取月份和年
	ImageView iv_arrow;//箭头
}
