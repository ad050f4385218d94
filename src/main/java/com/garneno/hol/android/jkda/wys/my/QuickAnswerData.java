/*
 * Holds one quick-answer response, with the group list, the answer list and the overall count
 * (kept as a string), through plain getters and setters.
 */
package com.garneno.hol.android.jkda.wys.my;

import java.util.ArrayList;

public class QuickAnswerData {
	private ArrayList<QuickGroupBean>  allGroupLists;
	
	private ArrayList<QuickBean>  allLists;
	
	private String allQuickCount;

	public ArrayList<QuickGroupBean> getAllGroupLists() {
		return allGroupLists;
	}

	public void setAllGroupLists(ArrayList<QuickGroupBean> allGroupLists) {
		this.allGroupLists = allGroupLists;
	}

	public ArrayList<QuickBean> getAllLists() {
		return allLists;
	}

	public void setAllLists(ArrayList<QuickBean> allLists) {
		this.allLists = allLists;
	}

	public String getAllQuickCount() {
		return allQuickCount;
	}

	public void setAllQuickCount(String allQuickCount) {
		this.allQuickCount = allQuickCount;
	}
	
}
