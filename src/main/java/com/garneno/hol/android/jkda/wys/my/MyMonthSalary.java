/*
 * Serializable holder for one operator's income and expenses over a month, kept as strings, plus a
 * per-day breakdown list.
 */
package com.garneno.hol.android.jkda.wys.my;

import java.io.Serializable;
import java.util.List;

/**
 * 功      能:30天收入实体类
 */
public class MyMonthSalary  implements Serializable{
	
	/**
	 * Fixed serial version so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	private int operator_id;
	private String month_sal_in;//收入
	private String month_sal_out;//支出
	/**
	 * Setter stores the given list itself and the getter returns that same list; it stays null
	 * until set.
	 */
	private List<MyDaySalary> daySalList;
	
	public int getOperator_id() {
		return operator_id;
	}
	public void setOperator_id(int operator_id) {
		this.operator_id = operator_id;
	}
	public String getMonth_sal_in() {
		return month_sal_in;
	}
	public void setMonth_sal_in(String month_sal_in) {
		this.month_sal_in = month_sal_in;
	}
	public String getMonth_sal_out() {
		return month_sal_out;
	}
	public void setMonth_sal_out(String month_sal_out) {
		this.month_sal_out = month_sal_out;
	}
	public List<MyDaySalary> getDaySalList() {
		return daySalList;
	}
	public void setDaySalList(List<MyDaySalary> daySalList) {
		this.daySalList = daySalList;
	}
	
	
}
