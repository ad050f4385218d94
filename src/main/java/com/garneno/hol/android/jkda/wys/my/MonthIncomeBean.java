/*
 * Response data for one month: the date that IncomeActivity splits on '-' into year and month
 * labels, the total salary text, and the salary item holding the month's income and expenditure
 * totals and its day list.
 */
package com.garneno.hol.android.jkda.wys.my;

class MonthIncomeBean{
	String date;
	String totalSal;
	MyMonthSalary daySalItem;

	public MyMonthSalary getDaySalItem() {
		return daySalItem;
	}

	public void setDaySalItem(MyMonthSalary daySalItem) {
		this.daySalItem = daySalItem;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTotalSal() {
		return totalSal;
	}

	public void setTotalSal(String totalSal) {
		this.totalSal = totalSal;
	}
}
