/*
 * Reduces an ImageView's scale type to two modes: FIT_INSIDE for the fit and inside types, FIT_XY
 * included, and CROP for all the rest, MATRIX and CENTER included.
 */
package com.hikvision.bitmap.core.assist;

import android.widget.ImageView;

/**
 * 展示模式：裁剪和填充
 *
 */
public enum ViewScaleType {
	FIT_INSIDE,
	CROP;
	
	public static ViewScaleType fromImageView(ImageView imageView){
		switch(imageView.getScaleType()){
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		case MATRIX:
		case CENTER_CROP:
		case CENTER:
		default:
			return CROP;
		
		}
	}

}
