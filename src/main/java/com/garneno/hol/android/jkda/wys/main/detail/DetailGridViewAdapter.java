/*
 * Supplies a grid of picture thumbnails for a question detail, one cell per PictureBean in the
 * list. getView reuses cells through a ViewHolder and picks the image source from the bean's type.
 * Type 3 loads its url with a drug placeholder, type 1 loads from the download host or from a
 * local file, and type 2 shows a bundled drawable. A tap on the image or on the delete button goes
 * to the listener with the position, the question and the whole list, so the caller decides what a
 * tap does.
 */
package com.garneno.hol.android.jkda.wys.main.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.garneno.hol.android.jkda.wys.main.image.PictureBean;
import com.garneno.hol.android.jkda.wys.utils.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 照片GridView适配器类
 * 
 * 
 * <b>类描述</b> ＮＭＣ照片GridView适配器类
 * 
 */
public class DetailGridViewAdapter extends BaseAdapter {

    QuestionDetailBean mainQuestion;
    Context context;
    List<PictureBean> list;
    LayoutInflater layoutInflater;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 构造函数
     * 
     * @param context
     * @param list
     */

    public DetailGridViewAdapter(Context context,
            QuestionDetailBean mainQuestion, List<PictureBean> list,
            OnGridViewItemClickListener listener) {

        this.context = context;
        this.list = list;
        this.mainQuestion = mainQuestion;
        this.listener = listener;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an error.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();

            // Inflated with a null parent, so the item root's layout parameters from XML are not
            // applied.
            convertView = layoutInflater.inflate(R.layout.inquiry_horizontal_gridview_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_horizontal_gridview_item);
            holder.deleteButton = (Button) convertView.findViewById(R.id.btn_horizontal_gridview_item);
            // Hidden once, when the cell is built; nothing here shows it again, so reused cells
            // keep it hidden.
            holder.deleteButton.setVisibility(View.INVISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PictureBean pictureBean = list.get(position);

        // Type 3 with an empty url shows the generic image background. Any type other than 1–3
        // sets no image, so a reused cell keeps its previous picture.
        if (pictureBean.getType() == 3){

            if (!StringUtil.isEmpty(pictureBean.getUrl())) {

                imageLoader.displayImage(pictureBean.getUrl(), holder.imageView, FileUtils.getModelOptions(R.drawable.common_drug_bg, 0));

            }else {

                holder.imageView.setImageBitmap(FileUtils.readBitMap(
                        context, R.drawable.common_image_bg));

            }

        } else if (pictureBean.getType() == 1) {
            //获取在线图片
            if (StringUtil.isEmpty(pictureBean.getLocalURL())) {

                imageLoader.displayImage("http://" + URLs.DOWN_IMAGE + pictureBean.getUrl(), holder.imageView,
                        FileUtils.getModelOptions(R.drawable.common_image_bg, 0));


            } else {

                imageLoader.displayImage("file://" + pictureBean.getLocalURL(), holder.imageView,
                        FileUtils.getModelOptions(R.drawable.common_image_bg, 0));
                //获取本地图片
            }

        } else if (pictureBean.getType() == 2) {
            //获取drawable中的图片
            holder.imageView.setImageBitmap(FileUtils.readBitMap(
                    context, pictureBean.getResourceId()));

        }

        // Listeners are set again on every getView, replacing the ones from the cell's last
        // position, so the captured position is always current.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onGridViewItemClick(position,mainQuestion,list);

            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onGridViewItemClick(position,mainQuestion,list);

            }
        });

        return convertView;
    }

    /**
     * 界面元素Holder类
     * 
     */
    class ViewHolder {

        /**
         * 图片
         */
        ImageView imageView;

        /**
         * 删除按钮
         */
        Button deleteButton;

    }

    /**
     * Set by the constructor; both click handlers call it directly, so it must be non-null before
     * any cell is tapped.
     */
    OnGridViewItemClickListener listener;

    /**
     * GridView item点击监听接口
     *
     */
    public interface OnGridViewItemClickListener{

        /**
         * GridView item点击
         *
         * @param pos 点击位置
         */
        void onGridViewItemClick(int pos,QuestionDetailBean mainQuestion,List<PictureBean> list);

    }

}
