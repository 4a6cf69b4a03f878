package com.hikvision.bitmap.core.assist;

/**
 * 拉伸模式
 *
 */
public enum ImageScaleType {
	/**
	 * 不拉伸
	 */
	NONE,
	/**
	 *  不拉伸不缩小
	 */
	NONE_SAFE,
	/**
	 *  不拉伸缩小2^n
	 */
	IN_SAMPLE_POWER_OF_2,
	/**
	 * 	缩小
	 */
	IN_SAMPLE_INT,
	/**
	 *  缩小拉伸
	 */
	EXACTLY,
	/**
	 * Stretches or shrinks the image so it matches the target size exactly.
	 */
	EXACTLY_STRETCHED
}
