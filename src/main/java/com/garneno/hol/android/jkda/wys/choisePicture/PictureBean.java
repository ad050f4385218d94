/*
 * Carries one picture between the grid, the selection and other screens: its media store id, local
 * path, server URL, type, image id and checked state. It implements Parcelable so lists of it can
 * travel in intents and saved state.
 */
package com.garneno.hol.android.jkda.wys.choisePicture;

import android.os.Parcel;
import android.os.Parcelable;

public class PictureBean implements Parcelable {
	private int _id;

	private String localURL;
	private int imgId;

	private String serverURL;

	/**
	 * Checked state kept as the string "true" or "false" and compared against "true"; it is null
	 * on a new bean until set.
	 */
	private String isChecked;

	private int type;

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public String getLocalURL() {
		return localURL;
	}

	public void setLocalURL(String localURL) {
		this.localURL = localURL;
	}

	public String getServerURL() {
		return serverURL;
	}

	public void setServerURL(String serverURL) {
		this.serverURL = serverURL;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(String isChecked) {
		this.isChecked = isChecked;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is _id, localURL, type, imgId, serverURL, isChecked.
		// createFromParcel must read the fields in exactly this order, or values land in the wrong
		// fields.
		dest.writeInt(_id);
		dest.writeString(localURL);
		dest.writeInt(type);
		dest.writeInt(imgId);
		dest.writeString(serverURL);
		dest.writeString(isChecked);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
		public PictureBean createFromParcel(Parcel source) {
			PictureBean pictureBean = new PictureBean();
			pictureBean._id = source.readInt();
			pictureBean.localURL = source.readString();
			pictureBean.type = source.readInt();
			pictureBean.imgId = source.readInt();
			pictureBean.serverURL = source.readString();
			pictureBean.isChecked = source.readString();
			return pictureBean;
		}

        @Override
		public PictureBean[] newArray(int size) {
			return new PictureBean[size];
		}
	};

}
