/*
 * Holds six TextView references for one child row, paired as sal and num for positive, anAnswer
 * and negative.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.widget.TextView;

class ChildViewHoder {


	TextView tv_positive_sal;
	TextView tv_positive_num;
	TextView tv_anAnswer_sal;
	TextView tv_anAnswer_num;
	TextView tv_negative_sal;
	TextView tv_negative_num;
}
