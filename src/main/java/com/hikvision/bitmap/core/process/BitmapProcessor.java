/*
 * Contract for a step that takes one Bitmap and returns a processed Bitmap.
 */
package com.hikvision.bitmap.core.process;

import android.graphics.Bitmap;

/**
 * 处理bitmap
 *
 */
public interface BitmapProcessor {
	
	Bitmap process(Bitmap bitmap);
}
