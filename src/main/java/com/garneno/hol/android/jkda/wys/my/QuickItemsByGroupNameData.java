/*
 * Holds one group's quick answers and their count, kept as a string, through plain getters and
 * setters.
 */
package com.garneno.hol.android.jkda.wys.my;

import java.util.ArrayList;

public class QuickItemsByGroupNameData {
	private String count;
	private ArrayList<QuickBean>  itemQuickLists;
	
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public ArrayList<QuickBean> getItemQuickLists() {
		return itemQuickLists;
	}
	public void setItemQuickLists(ArrayList<QuickBean> itemQuickLists) {
		this.itemQuickLists = itemQuickLists;
	}
	
}
