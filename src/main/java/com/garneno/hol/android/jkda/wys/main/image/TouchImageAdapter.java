/*
 * Supplies ViewPager pages, each a zoomable image view loaded asynchronously through Universal
 * Image Loader from a local file or from a server path. instantiateItem builds the view, starts
 * the load and adds the view to the container, then returns the view itself as the page key. That
 * is why isViewFromObject compares the view with the key by identity and destroyItem can remove
 * the key directly. All pages share one loading counter and one loading dialog.
 */
package com.garneno.hol.android.jkda.wys.main.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garneno.android.platform.util.StringUtil;
import com.garneno.hol.android.jkda.wys.R;
import com.garneno.hol.android.jkda.wys.constant.URLs;
import com.garneno.hol.android.jkda.wys.utils.FileUtils;
import com.garneno.hol.android.jkda.wys.widget.dialog.AppLoadingDialog;
import com.garneno.hol.android.jkda.wys.widget.zoomimage.TouchImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * @Function:滑屏加载
 */
public class TouchImageAdapter extends PagerAdapter{
	 
	private Context context;
	private List<PictureBean> data;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private Bitmap bmp;
	private AppLoadingDialog loading;
	/** Pages whose image is still loading. */
	private int loads;

	public TouchImageAdapter(Context context, List<PictureBean> data) {
		super();
		this.context = context;
		this.data = data;
	}
	
	public void setData(Context context, List<PictureBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// Null data gives zero pages rather than an exception.
		return  data != null ? data.size() : 0;
	}
	
	@Override
	public View instantiateItem(ViewGroup view, int position) {
		TouchImageView img = new TouchImageView(view.getContext());
		PictureBean bean=data.get(position);
		String imgUrl =StringUtil.isEmpty(bean.getLocalURL())? "http://" + URLs.DOWN_IMAGE
				+ bean.getUrl() : "file://"
				+ bean.getLocalURL();
		imageLoader.displayImage(
				imgUrl,
				img, FileUtils.getModelOptions(R.drawable.common_image_bg, 0),
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// One dialog is shared by every page. It is shown again for a later load and
						// stays up until every page that is loading has finished.
						loads++;
						if(loading==null){
							loading=new AppLoadingDialog(context, "加载中...", 2);
						}
						if(!loading.isShowing()){
							loading.show();
						}
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// Each end of a load (failed, complete or cancelled) undoes one increment
						// from onLoadingStarted. The dialog is dismissed only when the counter
						// returns to zero, so it stays up while two pages load and only one of
						// them has finished.
						if(--loads==0 && loading.isShowing()){
							loading.dismiss();
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if(--loads==0 && loading.isShowing()){
							loading.dismiss();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if(--loads==0 && loading.isShowing()){
							loading.dismiss();
						}
					}
				});

		// The same view added here is returned as the key that destroyItem later removes.
		view.addView(img, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
