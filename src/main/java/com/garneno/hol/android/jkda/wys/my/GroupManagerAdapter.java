/*
 * Lists quick-reply groups as single text rows showing name and count, so a group "Work" holding 3
 * items reads "Work(3)". Groups whose type maps to 0 through Conv.NI are greyed out, matching the
 * activity's rule that such groups can't be edited or deleted.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garneno.android.platform.Conv;
import com.garneno.hol.android.jkda.wys.R;

import java.util.ArrayList;

public class GroupManagerAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<QuickGroupBean> allGroupLists;
	private LayoutInflater inflater;

	public GroupManagerAdapter(Context context, ArrayList<QuickGroupBean> allGroupLists) {
		this.context = context;
		this.allGroupLists = allGroupLists;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Unlike a bare swap, this also calls notifyDataSetChanged, so the list redraws with the new
	 * groups at once.
	 */
	public void setAllGroupLists(ArrayList<QuickGroupBean> allGroupLists) {
		this.allGroupLists = allGroupLists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return allGroupLists == null ? 0 : allGroupLists.size();
	}

	@Override
	public QuickGroupBean getItem(int position) {
		return allGroupLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused but no holder is kept, so the text view is looked up on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_manager_item, null);
		}

		TextView tv_groupName = (TextView) convertView.findViewById(R.id.tv_groupName);
		QuickGroupBean quickGroupBean = getItem(position);
		
		// Both colours are set explicitly so a recycled row doesn't keep the previous group's
		// colour.
		if(Conv.NI(quickGroupBean.getGroupType()) == 0){
			tv_groupName.setTextColor(context.getResources().getColor(R.color.app_grey_light));
		}else{
			tv_groupName.setTextColor(context.getResources().getColor(R.color.app_dark));
		}
		tv_groupName.setText(quickGroupBean.getGroupName()+"("+quickGroupBean.getGroupCount()+")");
		
		return convertView;
	}

}
