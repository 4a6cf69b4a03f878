package com.hikvision.bitmap.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.hikvision.bitmap.core.assist.FailReason;

/**
 * 异步监听器，主线程回调
 * 
 */
public interface ImageLoadingListener {
	/**
	 * 在加载开始
	 *  
	 * @param imageUri 加载图片的地址
	 * @param view 加载图片的视图
	 */
	void onLoadingStarted(String imageUri, View view);
	
	/**
	 * 加载失败
	 * 
	 * @param imageUri 加载图片的地址
	 * @param view 加载图片的视图
	 * @param failReason 失败原因
	 */
	void onLoadingFailed(String imageUri, View view, FailReason failReason);
	
	/**
	 * 加载表完成情况
	 * 
	 * @param imageUri 加载图片的地址
	 * @param view 加载图片的视图
	 * @param loadedImage 加载图片的bitmap
	 */
	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
	
	/**
	 * 任务取消
	 * 
	 * @param imageUri 加载图片的地址
	 * @param view 加载图片的视图
	 */
	void onLoadingCancelled(String imageUri, View view);
}
