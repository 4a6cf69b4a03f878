/*
 * Contract that turns an ImageDecodingInfo into a Bitmap and may throw IOException.
 */
package com.hikvision.bitmap.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 图像解码接口
 *
 */
public interface ImageDecoder {
	
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
