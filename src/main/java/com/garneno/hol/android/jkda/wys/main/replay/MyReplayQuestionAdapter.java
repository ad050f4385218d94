/*
 * Shows a list of QuestionBean items as rows, reusing inflated rows through a ViewHolder kept in
 * each row's tag. Each row shows a title made of a sex and age prefix plus the question text, the
 * creation time, a green state label, and an avatar loaded through ImageLoader. The adapter keeps
 * the caller's list reference, so the caller changes that list and then calls
 * notifyDataSetChanged.
 */
package com.garneno.hol.android.jkda.wys.main.replay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.garneno.hol.android.jkda.wys.main.questions.QuestionBean;
import com.garneno.hol.android.jkda.wys.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我回复的问题 列表适配器
 * 
 * */
public class MyReplayQuestionAdapter extends BaseAdapter {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private LayoutInflater inflater;
	private List<QuestionBean> listQuestions;

	public MyReplayQuestionAdapter(Context context, List<QuestionBean> listQuestions) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listQuestions = listQuestions;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the activity can attach this adapter before any data has
		// loaded.
		return listQuestions != null ? listQuestions.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only for new rows; recycled rows get the same holder
		// back from their tag.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.main_question_list_item, null);
			holder.titleTextView = (TextView) convertView.findViewById(R.id.tv_question_item_title);
			holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_question_item_time);
			holder.stateTexView = (TextView) convertView.findViewById(R.id.tv_question_item_type);
			holder.peopleImageView = (ImageView) convertView.findViewById(R.id.iv_question_item_image);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QuestionBean bean = listQuestions.get(position);
		// A sex code of 2 gives 女 and any other value gives 男; a month of 0 means the age in years
		// is shown instead. For example, sex 2, month 0 and age 30 give the title "【女, 30岁】"
		// followed by the text.
		String sex = bean.getSex() == 2 ? "女" : "男";
		String monthOrYear = bean.getMonth() == 0 ? bean.getAge() + "岁" : bean.getMonth() + "月";
		holder.titleTextView.setText("【" + sex + ", " + monthOrYear + "】" + bean.getText());
		holder.timeTextView.setText("  " + bean.getCreateTime());
		holder.stateTexView.setTextColor(context.getResources().getColor(R.color.app_green));
		holder.stateTexView.setText(getStateValue(bean.getState()));

		// The image is loaded when a URL is present; otherwise a recycled row drops the previous
		// row's picture (and any load still pending for it) for the default one.
		if (!StringUtil.isEmpty(bean.getImageUrl())) {
			// The URL joins the host constant, the image name and ".jpg". The display options come
			// from FileUtils, built from the default avatar drawable and 360.
			String imageUrl = "http://" + URLs.DOWN_IMAGE + bean.getImageUrl() + ".jpg";
			imageLoader.displayImage(imageUrl, holder.peopleImageView, FileUtils.getRoundOptions(R.drawable.common_people_img, 360));
		} else {
			imageLoader.cancelDisplayTask(holder.peopleImageView);
			holder.peopleImageView.setImageResource(R.drawable.common_people_img);
		}
		return convertView;
	}

	/**
	 * Caches the four child views of a row so that recycled rows skip findViewById.
	 */
	class ViewHolder {

		private TextView titleTextView;
		private ImageView peopleImageView;
		private TextView timeTextView;
		private TextView stateTexView;

	}

	/**
	 * Maps state codes 0 to 4 to their labels; for example, 2 gives 追问待回复. Any other code returns
	 * an empty string, so the state view shows nothing.
	 */
	private String getStateValue(int state) {
		String stateValue = "";
		switch (state) {
		case 0:
			stateValue = "待回复";
			break;
		case 1:
			stateValue = "已回复";
			break;
		case 2:
			stateValue = "追问待回复";
			break;
		case 3:
			stateValue = "已评价";
			break;
		case 4:
			stateValue = "已关闭";
			break;

		default:
			break;
		}
		return stateValue;
	}
}
