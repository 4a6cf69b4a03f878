/*
 * Callback that reports current and total progress counts while an image loads into a view.
 */
package com.hikvision.bitmap.core.listener;

import android.view.View;

/**
 * 加载过程监听器
 * 
 */
public interface ImageLoadingProgressListener {

	void onProgressUpdate(String imageUri, View view, int current, int total);
	
}
