/*
 * Binds a list of QuickBean entries to rows of quick_answer_item. Each row shows the entry's
 * content in a color chosen by its quick type, with a divider below every row but the last.
 * setLists swaps the whole list and redraws.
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

public class QuickAnswerAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<QuickBean>  allLists;
	
	public QuickAnswerAdapter(Context context,ArrayList<QuickBean> allLists){
		this.context = context;
		this.allLists = allLists;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public void setLists(ArrayList<QuickBean> allLists) {
		this.allLists = allLists;
		this.notifyDataSetChanged();
	}
	/**
	 * A null list counts as empty, so the list shows no rows.
	 */
	@Override
	public int getCount() {
		return allLists == null ? 0 : allLists.size();
	}

	@Override
	public QuickBean getItem(int position) {
		return allLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows keep their earlier state, so text color and divider visibility are set on
	 * every call; e.g. with 4 items only position 3 hides view1. When Conv.NI gives 0 for the
	 * quick type the text is light grey, otherwise dark.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.quick_answer_item, null);
		}
		TextView tv_quick_content = (TextView) convertView.findViewById(R.id.tv_quick_content);
		View view1 = convertView.findViewById(R.id.view1);
		QuickBean quickBean = this.getItem(position);
		if(Conv.NI(quickBean.getQuickType())==0){
			tv_quick_content.setTextColor(context.getResources().getColor(R.color.app_grey_light));
		}else{
			tv_quick_content.setTextColor(context.getResources().getColor(R.color.app_dark));
		}
		//最后一项不显示分隔线
		if(position == getCount() - 1){
			view1.setVisibility(View.GONE);
		}else{
			view1.setVisibility(View.VISIBLE);
		}
		tv_quick_content.setText(quickBean.getQuickContent());
		return convertView;
	}

}
