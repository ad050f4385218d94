/*
 * Supplies a ListView with one row per parent DepartmentBean, each showing its name and an arrow
 * image. The row at curSelectPosition gets a down arrow on a white background. Every other row
 * gets a right arrow on a light grey background. There is no separate on/off flag, so with the
 * default of 0 the first row is highlighted from the start. Rows keep their child views in a
 * ViewHolder stored in the view's tag.
 */
package com.garneno.hol.android.jkda.wys.main.sorts.department;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;

import java.util.List;

public class DepartmentParentsAdapter extends BaseAdapter {

    private List<DepartmentBean> parents;
    private LayoutInflater inflate;
    private Context context;
    private int curSelectPosition = 0;//当前选中

    public DepartmentParentsAdapter(Context context, List<DepartmentBean> parents) {
        this.context = context;
        this.parents = parents;
        this.inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return parents != null ? parents.size() : 0;
    }

    public int getCurSelectPosition() {
        return curSelectPosition;
    }

    public void setCurSelectPosition(int curSelectPosition) {
        this.curSelectPosition = curSelectPosition;
    }

    public Object getItem(int position) {
        // The item is the position itself, the same value getItemId returns.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflate.inflate(R.layout.department_parents_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.department = (TextView) convertView.findViewById(R.id.tv_department_parents_list_item_value);
            viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.iv_department_parents_list_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DepartmentBean bean = parents.get(position);
        viewHolder.department.setText(bean.getDepartName());
        // Every branch sets both the arrow and the background. This way a recycled row never keeps
        // the look of the position it showed before.
        if (position == curSelectPosition) {
            viewHolder.checkImage.setBackgroundResource(R.drawable.arrow_down);
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            viewHolder.checkImage.setBackgroundResource(R.drawable.arrow_right);
            convertView.setBackgroundColor(Color.parseColor("#f4f4f4"));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView department;
        public ImageView checkImage;
    }

}
