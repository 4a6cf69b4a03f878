package com.hikvision.bitmap.core.display;

import android.graphics.Bitmap;

import com.hikvision.bitmap.core.assist.LoadedFrom;
import com.hikvision.bitmap.core.imageaware.ImageAware;

/**
 * 展示Bitmap
 * 
 */
public interface BitmapDisplayer {

	/**
	 * 显示清晰或者模糊的bitmap到图片上
	 * 
	 * @param bitmap
	 *            显示的的bitmap
	 * @param imageAware
	 *            {@linkplain ImageAware}显示实体
	 * @param loadedFrom
	 *            从哪里加载bitmap
	 */
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
