/*
 * Feeds a grid of picture thumbnails, each with a delete button, from a list of PictureBean items.
 * getView loads each image through the shared ImageLoader, preferring an existing local file and
 * falling back to the server download address. It hides the delete button when the item is the
 * only picture that has a server URL. Clicking delete hands the item to the DeletePicListen given
 * at construction. setPictureLists swaps the list and refreshes the grid.
 */
package com.garneno.hol.android.jkda.wys.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.garneno.android.platform.util.FileUtil;
import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.choisePicture.PictureBean;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class PerfectInforGrideViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PictureBean> pictureLists;
	private LayoutInflater inflater;
	private DeletePicListen listener;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public PerfectInforGrideViewAdapter(Context context,
			ArrayList<PictureBean> pictureLists, DeletePicListen listener) {
		this.context = context;
		this.pictureLists = pictureLists;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}

	public void setPictureLists(ArrayList<PictureBean> pictureLists) {
		this.pictureLists = pictureLists;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid instead of an exception.
		return (pictureLists == null ? 0 : pictureLists.size());
	}

	@Override
	public PictureBean getItem(int position) {
		
		return pictureLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Row views are recycled, so a reused view keeps its old state; button visibility, the
		// image and the click listener are all set again below for each position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.perfect_infor_gride_item,
					null);
		}
		final PictureBean pictureBean = getItem(position);
		ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		Button bt_delete = (Button) convertView.findViewById(R.id.bt_delete);
		// 如果只有一个图像 并且是服务器图像 不需要删除图片 控制删除按钮隐藏
		int serverPic = 0;
		// Server pictures are counted over the whole list on every getView call. For example, with
		// one server picture and two local ones, serverPic is 1 and only the server item's delete
		// button is hidden.
		for (PictureBean bean : pictureLists) {
			if (!StringUtil.isEmpty(bean.getServerURL())) {
				serverPic++;
			}
		}
		if (serverPic == 1 && !StringUtil.isEmpty(pictureBean.getServerURL())) {
			bt_delete.setVisibility(View.GONE);
		} else {
			bt_delete.setVisibility(View.VISIBLE);
		}
		// 判断图片是不是空的
		if (!StringUtil.isEmpty(pictureBean.getLocalURL())) {// 如果localUrl不是null 可能是本地的sd卡上获取，也可能是服务器的取到离线缓存中了
			File file = new File(pictureBean.getLocalURL()); // 判断本地图片是否存在
			if (file.exists()) {// 本地图片存在
				imageLoader.displayImage("file://" + getItem(position).getLocalURL(), iv_pic, FileUtil
						.getModelOptions(R.drawable.choise_picture_default, 0));
			} else {
				// 当本地图片路径合法、本地无图片时，从服务器获取图片
				if (!StringUtil.isEmpty(pictureBean.getServerURL())) {
					// Reached only when the local path is set but the file is gone; if the server
					// URL is also empty, no load is started for this row.
					imageLoader.displayImage("http://" + URLs.DOWN_IMAGE + getItem(position).getServerURL(), iv_pic, FileUtil
							.getModelOptions(R.drawable.choise_picture_default, 0));
				}
			}
		} else {
			imageLoader.displayImage("http://" + URLs.DOWN_IMAGE + getItem(position).getServerURL(), iv_pic, FileUtil
					.getModelOptions(R.drawable.choise_picture_default, 0));
		}
		
		// 删除按钮事件
		bt_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback gets the delete button's id and this row's bean; pictureBean is
				// final, so each listener keeps the item of the position it was built for.
				listener.deletePicBack(R.id.bt_delete, pictureBean);

			}
		});
		return convertView;
	}
}
