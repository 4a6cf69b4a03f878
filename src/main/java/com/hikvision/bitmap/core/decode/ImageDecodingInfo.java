package com.hikvision.bitmap.core.decode;

import com.hikvision.bitmap.core.assist.ViewScaleType;

import java.io.File;

/**
 * 解码所需的信息：图片文件、目标大小和展示模式
 */
public class ImageDecodingInfo {

	final String imageUri;
	final File file;
	final int targetWidth;
	final int targetHeight;
	final ViewScaleType viewScaleType;
	final boolean considerExifParams;

	public ImageDecodingInfo(String imageUri, File file, int targetWidth, int targetHeight,
			ViewScaleType viewScaleType, boolean considerExifParams) {
		this.imageUri = imageUri;
		this.file = file;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.viewScaleType = viewScaleType;
		this.considerExifParams = considerExifParams;
	}
}
