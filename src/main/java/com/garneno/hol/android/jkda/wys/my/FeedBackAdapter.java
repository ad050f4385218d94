/*
 * Turns a list of SuggestBean entries into list rows, each with a user section (avatar plus
 * suggestion text) and a kefu section (reply text). Rows are inflated once and then recycled
 * through a ViewHolder kept in the view tag. Each bind sets both sections' visibility, so a
 * recycled row never keeps the previous entry's layout.
 */
package com.garneno.hol.android.jkda.wys.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.garneno.hol.android.jkda.wys.utils.FileUtils;
import com.garneno.hol.android.jkda.wys.utils.Global;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedBackAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private Context context;
	private List<SuggestBean> data;
	private LayoutInflater inflater;


	public FeedBackAdapter(Context context, List<SuggestBean> data) {
		this.context = context;
		this.data = data;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * Only swaps the reference, so the caller must still call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setData(List<SuggestBean> data) {
		this.data = data;

	}

	/**
	 * A null list counts as zero rows, so the adapter can be built before any data arrives.
	 */
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public SuggestBean getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle, so inflate one and cache its child
		// views in a holder so later binds skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.feed_back_listview, null);
			viewHolder.iv_user_photo = (ImageView) convertView.findViewById(R.id.iv_user_photo);
			viewHolder.tv_user_content = (TextView) convertView.findViewById(R.id.tv_user_content);
			viewHolder.iv_kefu_photo = (ImageView) convertView.findViewById(R.id.iv_kefu_photo);
			viewHolder.tv_kefu_content = (TextView) convertView.findViewById(R.id.tv_kefu_content);
			viewHolder.rl_user = (RelativeLayout) convertView.findViewById(R.id.rl_user);
			viewHolder.ll_kefu = (LinearLayout) convertView.findViewById(R.id.ll_kefu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SuggestBean suggestBean = getItem(position);
		String userPhoto = Global.sharedPreferencesRead(context, "userPhoto");
		imageLoader.displayImage("http://" + URLs.DOWN_IMAGE + userPhoto, viewHolder.iv_user_photo, FileUtils.getRoundOptions(R.drawable.feedback_touxiang, 360));
		// Both branches set visibility because a recycled row may still carry its previous entry's
		// state; an entry with only a suggestion shows just the user section.
		if(!StringUtil.isEmpty(suggestBean.getMessageContent())){
			viewHolder.ll_kefu.setVisibility(View.VISIBLE);
			viewHolder.tv_kefu_content.setText(suggestBean.getMessageContent());
		}else{
			viewHolder.ll_kefu.setVisibility(View.GONE);
		}
		if(!StringUtil.isEmpty(suggestBean.getSuggestContent())){
			viewHolder.rl_user.setVisibility(View.VISIBLE);
			viewHolder.tv_user_content.setText(suggestBean.getSuggestContent());
		}else{
			viewHolder.rl_user.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_user_content, tv_kefu_content;
		ImageView iv_user_photo, iv_kefu_photo;
		RelativeLayout rl_user;
		LinearLayout ll_kefu;
	}

}
