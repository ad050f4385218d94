/*
 * Binds scanned pictures to grid cells and marks a cell as selected when its path appears in the
 * selection list, which it shares with ChoisePictureActivity by reference. With isShowCarema set,
 * position 0 is a camera cell without a bean, and getItem and getItemId shift each picture index
 * by one. getView recycles cells through ViewHolder tags, which the activity also reads to update
 * a tapped cell. A checkbox that becomes checked plays a short scale animation.
 */
package com.garneno.hol.android.jkda.wys.choisePicture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.garneno.android.platform.util.FileUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChoisePictureAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Replaced wholesale by setPictureLists; a null list gives an empty grid.
     */
    private ArrayList<PictureBean> pictureLists;
    private Context context;
    private ArrayList<PictureBean> selectedPictureLists;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private boolean isShowCarema = false;
    private int pictureTotals = 9;

    /**
     * Short form with no camera cell and the default total of 9.
     */
    public ChoisePictureAdapter(Context context,
                                ArrayList<PictureBean> pictureLists,
                                ArrayList<PictureBean> selectedPictureLists) {
        this.context = context;
        this.pictureLists = pictureLists;
        this.selectedPictureLists = selectedPictureLists;
        inflater = LayoutInflater.from(context);
    }

    public ChoisePictureAdapter(Context context,
                                ArrayList<PictureBean> pictureLists,
                                ArrayList<PictureBean> selectedPictureLists, boolean isShowCarema,
                                int pictureTotals) {
        this.context = context;
        this.pictureLists = pictureLists;
        this.selectedPictureLists = selectedPictureLists;
        this.isShowCarema = isShowCarema;
        this.pictureTotals = pictureTotals;
        inflater = LayoutInflater.from(context);
    }

    public void setIsShowCarema(boolean isShowCarema) {
        this.isShowCarema = isShowCarema;
    }

    public void setPictureTotals(int pictureTotals) {
        this.pictureTotals = pictureTotals;
    }

    public int getPictureTotals() {
        return pictureTotals;
    }

    /**
     * Swaps both lists and redraws. Each cell then takes its checked state from the new selection
     * in viewShow.
     */
    public void setPictureLists(ArrayList<PictureBean> pictureLists,
                                ArrayList<PictureBean> selectedPictureLists) {
        this.pictureLists = pictureLists;
        this.selectedPictureLists = selectedPictureLists;
        notifyDataSetChanged();
    }

    public ArrayList<PictureBean> getSelectedPictureLists() {
        return selectedPictureLists;
    }

    public void setSelectedPictureLists(
            ArrayList<PictureBean> selectedPictureLists) {
        this.selectedPictureLists = selectedPictureLists;
    }

    @Override
    public int getCount() {
        // A null list shows nothing, even when the camera flag is set.
        if (pictureLists == null) {
            return 0;
        } else if (isShowCarema) {
            // 只有相机一项时也要显示
            return pictureLists.size() == 0 ? 1 : pictureLists.size() + 1;
        } else {
            return pictureLists.size();
        }
    }

    /**
     * Returns null for the camera cell. Otherwise it returns index position-1 when the camera cell
     * is shown and index position when it is not. ArrayList.get throws for positions out of range.
     */
    @Override
    public PictureBean getItem(int position) {
        PictureBean pictureBean = null;
        if (pictureLists != null) {
            if (isShowCarema) {
                if (position == 0) {
                    pictureBean = null;
                } else {
                    pictureBean = pictureLists.get(position - 1);
                }
            } else {
                pictureBean = pictureLists.get(position);
            }
        }
        return pictureBean;
    }

    @Override
    public long getItemId(int position) {
        // With the camera cell, ids start at 1: position 0 gives 1 and position 3 gives 4. Without
        // it, the id equals the position.
        long id = position;
        if (isShowCarema) {
            id = ++position;
        }
        return id;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.choise_picture_item, parent, false);
            viewHolder.checkImg = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_picture_item);
            viewHolder.imageOverLay = convertView.findViewById(R.id.view_picture_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding runs before the listener is replaced. On a recycled cell the previous listener
        // is therefore still attached and can animate when the box switches to checked.
        showGrideViewData(viewHolder, position);

        final ViewHolder holder = viewHolder;
        // The listener only animates; it leaves the selection alone, which onItemClick manages.
        viewHolder.checkImg
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            addAnimation(holder.checkImg);
                        }
                    }
                });

        return convertView;
    }


    private void showGrideViewData(ViewHolder viewHolder, int position) {
        if (isShowCarema) {
            // The camera cell has no bean, so it must not reach viewShow, where getItem(0) would
            // return null.
            if (position == 0) {
                viewHolder.checkImg.setVisibility(View.GONE);
                viewHolder.imageOverLay.setVisibility(View.GONE);
                imageLoader.displayImage("",
                        viewHolder.imageView, FileUtil.getModelOptions(
                                R.drawable.choise_picture_camera_unfocus, 0));
            } else {
                viewShow(viewHolder, position);
            }
        } else {
            viewShow(viewHolder, position);
        }
    }

    /**
     * Checked state is derived from whether the path appears in selectedPictureLists. With no
     * selected items a recycled cell is shown unchecked.
     */
    private void viewShow(ViewHolder viewHolder, int position) {
        viewHolder.checkImg.setVisibility(View.VISIBLE);
        PictureBean pictureBean = getItem(position);
        if (selectedPictureLists == null || selectedPictureLists.isEmpty()) {
            pictureBean.setIsChecked("false");
            viewHolder.checkImg.setChecked(false);
            viewHolder.imageOverLay.setVisibility(View.GONE);
        }
        if (selectedPictureLists != null) {
            // Each non-matching entry resets the cell, and a match sets it and stops, so the cell
            // ends checked only on a match. For a selection [A, B] and bean B, the cell is
            // unchecked at i=0 and checked at i=1. The bean's isChecked set here is what
            // onItemClick reads.
            for (int i = 0; i < selectedPictureLists.size(); i++) {
                if (selectedPictureLists.get(i).getLocalURL()
                        .equals(pictureBean.getLocalURL())) {
                    pictureBean.setIsChecked("true");
                    viewHolder.checkImg.setChecked(true);
                    viewHolder.imageOverLay.setVisibility(View.VISIBLE);
                    break;
                } else {
                    pictureBean.setIsChecked("false");
                    viewHolder.checkImg.setChecked(false);
                    viewHolder.imageOverLay.setVisibility(View.GONE);
                }
            }
        }
        imageLoader.displayImage("file://" + pictureBean.getLocalURL(),
                viewHolder.imageView, FileUtil.getModelOptions(
                        R.drawable.choise_picture_default, 0));
    }

    /**
     * Stored as each cell's tag. ChoisePictureActivity reads it to flip a tapped cell without
     * redrawing the grid.
     */
    class ViewHolder {
        CheckBox checkImg;
        ImageView imageView;
        View imageOverLay;
    }

    /**
     * Scales the view on both axes together through 14 keyframes, from half size up to 1.3 and
     * back to 1.0, over 150 ms.
     */
    private void addAnimation(View view) {
        float[] vaules = new float[]{0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1f, 1.1f,
                1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f};
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX",
                        vaules), ObjectAnimator.ofFloat(view, "scaleY",
                        vaules)
        );
        set.setDuration(150);
        set.start();
    }
}
