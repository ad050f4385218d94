/*
 * Feeds IncomeActivity's expandable list. Group i shows the header in parents[i], and its children
 * come from childrens[i], so both lists must match in length and order. setData swaps both lists
 * without notifying, so the caller must call notifyDataSetChanged after it, as IncomeActivity
 * does. Row views are recycled through holders kept in each view's tag.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;

import java.util.ArrayList;

public class IncomeAdapter extends BaseExpandableListAdapter {
	private Context context;
	ArrayList<IncomeActivity.IncomeParent> parents;
	
	ArrayList<ArrayList<IncomeActivity.IncomeChild>> childrens;
	
	LayoutInflater inflater;

	public IncomeAdapter(IncomeActivity context, ArrayList<IncomeActivity.IncomeParent> parents,ArrayList<ArrayList<IncomeActivity.IncomeChild>> childrens) {
		this.context = context;
		this.parents = parents;
		this.childrens=childrens;
		// The inflater is fetched once from the context and reused for every row.
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	
	public void setData(ArrayList<IncomeActivity.IncomeParent> parents,ArrayList<ArrayList<IncomeActivity.IncomeChild>> childrens){
		this.parents =parents;
		this.childrens = childrens;
	}

	@Override
	public int getGroupCount() {
		return parents.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null childrens list gives zero children for every group.
		return childrens == null ? 0 : childrens.get(groupPosition).size();
	}

	@Override
	public IncomeActivity.IncomeParent getGroup(int groupPosition) {
		return parents.get(groupPosition);
	}

	@Override
	public IncomeActivity.IncomeChild getChild(int groupPosition, int childPosition) {
		return childrens.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions. Group ids are unique, while child ids are childPosition, which
		// is always 0 here because each group has one child.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 返回父列表view
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is passed, and its holder is saved in the
		// tag so later calls skip findViewById. The arrow is set on every call, up_arrow when
		// expanded and down_arrow otherwise, because a recycled row keeps its last image.
		ParentViewHoder parentViewHoder;
		if (convertView == null) {
			parentViewHoder = new ParentViewHoder();
			convertView = inflater.inflate(R.layout.income_parent, null);
			parentViewHoder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			parentViewHoder.tv_currentMonty = (TextView) convertView
					.findViewById(R.id.tv_currentMonty);
			parentViewHoder.iv_arrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			convertView.setTag(parentViewHoder);
		} else {
			parentViewHoder = (ParentViewHoder) convertView.getTag();
		}
		IncomeActivity.IncomeParent incomeParent = getGroup(groupPosition);
		parentViewHoder.tv_date.setText(incomeParent.getDate());
		parentViewHoder.tv_currentMonty.setText(incomeParent
				.getCurrentIncome());

		if (isExpanded) {
			parentViewHoder.iv_arrow.setBackgroundResource(R.drawable.up_arrow);
		} else {
			parentViewHoder.iv_arrow
					.setBackgroundResource(R.drawable.down_arrow);
		}
		return convertView;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		// Counts are wrapped in their labels, so an answer count of 3 shows as 回答问题(3). Each
		// amount is written only when its count string is non-empty. IncomeActivity builds the
		// counts from ints, so here they are never empty. Answer and positive amounts get a + sign
		// and the negative amount a - sign.
		ChildViewHoder childViewHoder;
		if (convertView == null) {
			childViewHoder=new ChildViewHoder();
			convertView = inflater.inflate(R.layout.income_children, null);
			childViewHoder.tv_anAnswer_num = (TextView) convertView
					.findViewById(R.id.tv_anAnswer_num);
			childViewHoder.tv_anAnswer_sal = (TextView) convertView
					.findViewById(R.id.tv_anAnswer_sal);
			childViewHoder.tv_positive_num = (TextView) convertView
					.findViewById(R.id.tv_positive_num);
			childViewHoder.tv_positive_sal = (TextView) convertView
					.findViewById(R.id.tv_positive_sal);
			childViewHoder.tv_negative_num = (TextView) convertView
					.findViewById(R.id.tv_negative_num);
			childViewHoder.tv_negative_sal = (TextView) convertView
					.findViewById(R.id.tv_negative_sal);
			convertView.setTag(childViewHoder);
		} else {
			childViewHoder = (ChildViewHoder) convertView.getTag();
		}
		
		IncomeActivity.IncomeChild children = getChild(groupPosition, childPosition);
		
		childViewHoder.tv_anAnswer_num.setText("回答问题(" + children.getAnswer_num()+")");
		childViewHoder.tv_positive_num.setText("好　　评(" + children.getPositive_num()+")");
		childViewHoder.tv_negative_num.setText("差　　评(" + children.getNegative_num()+")");
		
		if(!StringUtil.isEmpty(children.getAnswer_num())){
			childViewHoder.tv_anAnswer_sal.setText(StringUtil.isEmpty(children.getAnswer_num())?"+0.0":"+" + children.getAnswer_sal());
		}
		
		if(!StringUtil.isEmpty(children.getPositive_num())){
			childViewHoder.tv_positive_sal.setText(StringUtil.isEmpty(children.getPositive_num())?"+0.0":"+"+ children.getPositive_sal());
		}
		
		if(!StringUtil.isEmpty(children.getNegative_num())){
			childViewHoder.tv_negative_sal.setText(StringUtil.isEmpty(children.getNegative_num())?"-0.0":"-"+ children.getNegative_sal());
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows only display figures and cannot be selected.
		return false;
	}



}
