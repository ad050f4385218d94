/*
 * Binds a list of DiseaseBean items to list rows, showing each disease name and marking at most
 * one row as chosen with a check icon and green text. getView reuses recycled row views through a
 * ViewHolder kept in the view tag. On every bind it reads currentSelect and isChoose, so values
 * set through the setters show only when rows are next bound.
 */
package com.garneno.hol.android.jkda.wys.main.sorts.disease;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;

import java.util.List;

public class DiseaseAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so later changes to the caller's list reach this adapter.
     */
    private List<DiseaseBean> list;
    //当前选中项
    private int currentSelect = 0;
    /**
     * While false, no row is highlighted, whatever currentSelect holds.
     */
    private Boolean isChoose = false;

    /**
     * Caches the two child views found once per inflated row, so recycled rows skip the
     * findViewById lookups.
     */
    class ViewHolder {
        private TextView nameTextView;
        private ImageView checkImageView;
    }

    public int getCurrentSelect() {
        return currentSelect;
    }

    public void setCurrentSelect(int currentSelect) {
        this.currentSelect = currentSelect;
    }

    public Boolean getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(Boolean isChoose) {
        this.isChoose = isChoose;
    }

    public DiseaseAdapter(Context context, List<DiseaseBean> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is never called and never touches the null
        // list.
        return list != null ? list.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Runs only when there is no recycled view: the row is inflated and its children are
            // looked up once, then stored in the tag.
            convertView = inflater.inflate(R.layout.disease_list_item, null);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.tv_disease_item_name);
            holder.checkImageView = (ImageView) convertView.findViewById(R.id.iv_disease_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DiseaseBean bean = list.get(position);
        // A null name is shown as an empty string instead of the previous row's text.
        holder.nameTextView.setText(bean.getDiseaseName()!=null ? bean.getDiseaseName() : "");
        holder.checkImageView.setVisibility(View.GONE);

        // 判断是否被选中
        if (isChoose && (position == currentSelect)) {
            holder.checkImageView.setVisibility(View.VISIBLE);
            holder.nameTextView.setTextColor(context.getResources().getColor(R.color.app_green));
        } else {
            holder.checkImageView.setVisibility(View.GONE);
            holder.nameTextView.setTextColor(context.getResources().getColor(R.color.app_dark));
        }



        return convertView;
    }

}
