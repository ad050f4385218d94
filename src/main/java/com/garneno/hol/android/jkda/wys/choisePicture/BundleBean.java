/*
 * Carries picture-picker options between screens as a Parcelable: a picture count and three string
 * flags. writeToParcel writes the int first and then the three strings, and CREATOR reads them
 * back in that same order. Changing the order in one place and not the other would put values into
 * the wrong fields.
 */
package com.garneno.hol.android.jkda.wys.choisePicture;

import android.os.Parcel;
import android.os.Parcelable;

/******************************************************************************
 *
 * 预定义拍照类中显示选择图片底部工具栏，图片总数，是否显示显示拍照按钮，
 *
 * @ClassName: BundleBean
 *
 *****************************************************************************/
public class BundleBean implements Parcelable {
    /** 图片总数 ,选择图片数量*/
    private int pictureTotals;

    /** 是否显示右上角拍照按钮：1：非常规；2:常规 */
    private String isShowCarema;

    /** 是否显示底部工具栏：1：非常规；2:常规 */
    private String isShowBottomPics;

    /** 是否须要进入群组 ：1：非常规；2:常规 */
    private String isUserPics;

    public int getPictureTotals() {
        return pictureTotals;
    }

    public void setPictureTotals(int pictureTotals) {
        this.pictureTotals = pictureTotals;
    }

    public String getIsShowCarema() {
        return isShowCarema;
    }

    public void setIsShowCarema(String isShowCarema) {
        this.isShowCarema = isShowCarema;
    }

    public String getIsShowBottomPics() {
        return isShowBottomPics;
    }

    public void setIsShowBottomPics(String isShowBottomPics) {
        this.isShowBottomPics = isShowBottomPics;
    }

    /**
     * A raw Creator, so createFromParcel is declared to return Object and callers cast the result.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            BundleBean pictureBean = new BundleBean();
            // Reads int, then isShowCarema, isShowBottomPics, isUserPics, mirroring writeToParcel
            // exactly.
            pictureBean.pictureTotals = source.readInt();
            pictureBean.isShowCarema = source.readString();
            pictureBean.isShowBottomPics = source.readString();
            pictureBean.isUserPics = source.readString();
            return pictureBean;
        }

        @Override
        public BundleBean[] newArray(int size) {
            return new BundleBean[size];
        }
    };

    /**
     * Returns the same static CREATOR instance.
     */
    public static Creator getCREATOR() {
        return CREATOR;
    }

    public String getIsUserPics() {
        return isUserPics;
    }

    public void setIsUserPics(String isUserPics) {
        this.isUserPics = isUserPics;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract that createFromParcel reads back.
        dest.writeInt(pictureTotals);
        dest.writeString(isShowCarema);
        dest.writeString(isShowBottomPics);
        dest.writeString(isUserPics);
    }
}
