package com.hikvision.bitmap.core.imageaware;

import android.graphics.Bitmap;
import android.view.View;

import com.hikvision.bitmap.core.assist.ViewScaleType;

/**
 * 显示图片的实体
 */
public interface ImageAware {

	/**
	 * 目标宽度（像素），用于解码时缩小
	 */
	int getWidth();

	/**
	 * 目标高度（像素）
	 */
	int getHeight();

	ViewScaleType getScaleType();

	/**
	 * 被包装的视图，已被回收时为null
	 */
	View getWrappedView();

	void setImageBitmap(Bitmap bitmap);

	/**
	 * 显示资源图片，0 清空
	 */
	void setImageResource(int resId);
}
