/*
 * Supplies a ListView with one row per DepartmentBean, showing the department name and a check
 * image. A row is drawn as selected only when isChoose is true and its position equals
 * currentSelect. A caller therefore sets both through the setters and then asks the list to
 * redraw. Each inflated row keeps its looked-up child views in a ViewHolder stored in the row's
 * tag, so a recycled row skips findViewById.
 */
package com.garneno.hol.android.jkda.wys.main.sorts.department;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garneno.hol.android.jkda.wys.R;

import java.util.List;

public class DepartmentChildAdapter extends BaseAdapter {

    private List<DepartmentBean> childs;
    private LayoutInflater inflate;
    private Context context;
    /**
     * Index of the row to mark. It starts at 0 but shows nothing until isChoose is also true.
     */
    private int currentSelect = 0;//当前选中
    private Boolean isChoose = false;//是否有选择

    public DepartmentChildAdapter(Context context, List<DepartmentBean> childs) {
        this.context = context;
        this.childs = childs;
        this.inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // A null list counts as empty, so the list shows zero rows instead of failing.
        return childs != null ? childs.size() : 0;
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

    public Object getItem(int position) {
        // The position itself is the item, so getItem(3) returns 3, the same value getItemId
        // gives.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // A row is inflated only when the list hands over no view to recycle. The holder built
            // here is reused on every later bind of this view.
            convertView = inflate.inflate(R.layout.department_children_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.department = (TextView) convertView.findViewById(R.id.tv_department_child_list_item_value);
            viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.iv_department_child_list_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DepartmentBean bean = childs.get(position);
        viewHolder.department.setText(bean.getDepartName());
        // Both branches set visibility and colour, so a recycled row that was selected before is
        // reset. For example, with isChoose true and currentSelect 2, row 2 shows the check and
        // green text, and every other row hides it and uses dark text.
        if (isChoose && (position == currentSelect)) {
            viewHolder.checkImage.setVisibility(View.VISIBLE);
            viewHolder.department.setTextColor(context.getResources().getColor(R.color.app_green));
        } else {
            viewHolder.checkImage.setVisibility(View.GONE);
            viewHolder.department.setTextColor(context.getResources().getColor(R.color.app_dark));
        }
        return convertView;
    }

    class ViewHolder {
        public TextView department;
        public ImageView checkImage;
    }

}
