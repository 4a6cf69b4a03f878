package com.hikvision.bitmap.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.hikvision.bitmap.core.assist.FailReason;

/**
 * 空实现的监听器，按需覆写
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
