/*
 * Holds a day's income text and date in two private fields, with no accessors.
 */
package com.garneno.hol.android.jkda.wys.my;

public class IncomeParent {
	private String currentIncome;//收入:43元
	private String date;
}
