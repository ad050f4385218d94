package com.garneno.android.platform.image.core.process;

import android.graphics.Bitmap;

/**
 * 对图片进行预处理操作。
 * 
 */
public interface BitmapProcessor {
	
	/**
	 * 返回图片预处理结果
	 * 
	 * @param bitmap 原始Bitmap对象
	 * @return 经过预处理处理之后的Bitmap对象
	 */
	Bitmap process(Bitmap bitmap);
}
