package com.garneno.hol.android.jkda.wys.choisePicture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.garneno.android.platform.util.FileUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * @ClassName: ChoiseMainAdapter
 */
public class ChoiseMainAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports 0, so getItem is not called for any position.
     */
    private ArrayList<PictureBean> pictureLists;

    private Context context;// 上下文对象

    private LayoutInflater inflater;

    private ImageLoader imageLoader = ImageLoader.getInstance();// 下载图片框架

    public void setPictureLists(ArrayList<PictureBean> pictureLists) {
        this.pictureLists = pictureLists;
        // Without this the list would keep showing the old items until something else refreshed
        // it.
        notifyDataSetChanged();
    }


    public ChoiseMainAdapter(Context context,ArrayList<PictureBean> pictureLists) {
        this.context = context;
        this.pictureLists = pictureLists;
        this.inflater = LayoutInflater.from(context);// 获取Layoutinflater
    }

    @Override
    public int getCount() {
        return pictureLists == null ? 0 : pictureLists.size();
    }

    @Override
    public PictureBean getItem(int position) {
        // Throws for a position outside the list, so callers must stay below getCount.
        return pictureLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflation and view lookups happen only for new item views; recycled ones take their
        // holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // attachToRoot is false because the list view adds the returned view itself.
            convertView = inflater.inflate(R.layout.choise_picture_item, parent, false);
            viewHolder.checkImg = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_picture_item);
            viewHolder.imageOverLay = convertView.findViewById(R.id.view_picture_item);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Hidden on every bind, recycled views included, so no state from an earlier position
        // carries over.
        viewHolder.checkImg.setVisibility(View.GONE);
        viewHolder.imageOverLay.setVisibility(View.GONE);

        imageLoader.displayImage("file://" + getItem(position).getLocalURL(), viewHolder.imageView,
                FileUtil.getModelOptions(R.drawable.choise_picture_default, 0));// 显示图片

        return convertView;
    }

    /** 这个类封装了一个item中的所有控件 */
    class ViewHolder {
        CheckBox checkImg;
        ImageView imageView;
        View imageOverLay;
    }

}
