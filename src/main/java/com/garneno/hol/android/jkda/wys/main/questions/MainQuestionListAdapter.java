/*
 * Turns each QuestionBean into a list row: a title built from sex, age and question text, the
 * creation time, a type label shown only when type is 1, and a round avatar loaded through
 * Universal Image Loader. Rows are recycled through a ViewHolder kept in the view's tag. The
 * adapter reads the caller's list directly, so items added to it appear after
 * notifyDataSetChanged.
 */
package com.garneno.hol.android.jkda.wys.main.questions;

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
import com.garneno.hol.android.jkda.wys.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 问题列表适配器
 *
 */

public class MainQuestionListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor stores the caller's reference; the adapter never changes the list itself.
     */
    private List<QuestionBean> listQuestions;
    /**
     * Only the value 1 shows the question-type label; any other value hides it.
     */
    private int type;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public MainQuestionListAdapter(Context context, List<QuestionBean> listQuestions, int type) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listQuestions = listQuestions;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return listQuestions != null ? listQuestions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // There is no item or id lookup here, so callers that need a row's bean index their own
        // list, as the fragment's click handler does.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row is inflated and its views are looked up only when no recycled view is given;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.main_question_list_item, null);

            holder.titleTextView = (TextView) convertView.findViewById(R.id.tv_question_item_title);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_question_item_time);
            holder.typeTexView = (TextView) convertView.findViewById(R.id.tv_question_item_type);
            holder.peopleImageView = (ImageView) convertView.findViewById(R.id.iv_question_item_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QuestionBean questionBean = listQuestions.get(position);
        // Sex 2 gives 女 and any other value gives 男.
        String sexStr = "男";
        if(questionBean.getSex()==2){
            sexStr="女";
        }

        String ageStr =questionBean.getAge()+"岁";
        // A nonzero month replaces the age in years: age 0 with month 6 gives "6月", so the title
        // reads "【女,6月】" followed by the text.
        if(questionBean.getMonth()!=0){
            ageStr =questionBean.getMonth()+"月";
        }


        holder.titleTextView.setText("【"+sexStr+","+ageStr+"】"+questionBean.getText());
        holder.timeTextView.setText("  " + questionBean.getCreateTime());

        if (type == 1) {
            holder.typeTexView.setVisibility(View.VISIBLE);
            holder.typeTexView.setText(getTypeValue(questionBean.getQuestionType()));
        } else {
            holder.typeTexView.setVisibility(View.GONE);
        }

        // The image is loaded when a URL is present; otherwise a recycled row drops its previous
        // image (and any load still pending for it) for the default one.
        if (!StringUtil.isEmpty(questionBean.getImageUrl())) {
            imageLoader.displayImage("http://" + URLs.DOWN_IMAGE + questionBean.getImageUrl() + ".jpg", holder.peopleImageView, FileUtils.getRoundOptions(R.drawable.common_people_img, 360));
        } else {
            imageLoader.cancelDisplayTask(holder.peopleImageView);
            holder.peopleImageView.setImageResource(R.drawable.common_people_img);
        }
        return convertView;
    }

    /**
     * Maps the four known question types to labels; any other value gives an empty string, which
     * leaves the label blank.
     */
    private String getTypeValue(int value) {

        String commentStr = "";
        switch (value) {
            case 1:
                commentStr = "快速咨询";
                break;
            case 2:
                commentStr = "定向咨询";
                break;
            case 3:
                commentStr = "诊后咨询";
                break;
            case 4:
                commentStr = "药品咨询";
                break;
        }

        return commentStr;
    }

    /**
     * Holds a row's views so a recycled row skips findViewById.
     */
    class ViewHolder {

        private TextView titleTextView;
        private TextView timeTextView;
        private TextView typeTexView;
        private ImageView peopleImageView;
    }
}
