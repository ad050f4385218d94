/*
 * One day's earnings record as the server delivers it, with counts as ints and money amounts as
 * strings. IncomeActivity reads time, day_sal and the three count and amount pairs to build each
 * list header and its child row; operator_id is not read there. It implements Serializable with
 * serialVersionUID fixed at 1.
 */
package com.garneno.hol.android.jkda.wys.my;

import java.io.Serializable;

public class MyDaySalary  implements Serializable {
	private static final long serialVersionUID = 1L;
	private  int operator_id;
	private  int nagetive_num;
	private  String nagetive_sal;
	private  int answer_num;
	private  int positive_num;
	private  String day_sal;
	private  String answer_sal;
	private  String positive_sal;
	/**
	 * IncomeActivity splits this on '-' and reads its third and fourth parts, so it must hold at
	 * least four parts.
	 */
	private String time;
	
	
	public  int getNagetive_num() {
		return nagetive_num;
	}
	public  void setNagetive_num(int nagetive_num) {
		this.nagetive_num = nagetive_num;
	}
	public  String getNagetive_sal() {
		return nagetive_sal;
	}
	public  void setNagetive_sal(String nagetive_sal) {
		this.nagetive_sal = nagetive_sal;
	}
	public  int getOperator_id() {
		return operator_id;
	}
	public  void setOperator_id(int operator_id) {
		this.operator_id = operator_id;
	}
	public  int getAnswer_num() {
		return answer_num;
	}
	public  void setAnswer_num(int answer_num) {
		this.answer_num = answer_num;
	}
	public  int getPositive_num() {
		return positive_num;
	}
	public  void setPositive_num(int positive_num) {
		this.positive_num = positive_num;
	}
	public  String getDay_sal() {
		return day_sal;
	}
	public  void setDay_sal(String day_sal) {
		this.day_sal = day_sal;
	}
	public  String getAnswer_sal() {
		return answer_sal;
	}
	public  void setAnswer_sal(String answer_sal) {
		this.answer_sal = answer_sal;
	}
	public  String getPositive_sal() {
		return positive_sal;
	}
	public  void setPositive_sal(String positive_sal) {
		this.positive_sal = positive_sal;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	
}
