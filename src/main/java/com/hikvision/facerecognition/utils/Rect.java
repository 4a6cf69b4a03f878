/*
 * Stores a rectangle as origin plus size, taken from a View's position and size or from plain
 * floats, and tests whether a point lies inside it.
 */
package com.hikvision.facerecognition.utils;

import android.view.View;

/**
 * 计算Rect
 * 
 *
 */
public class Rect {

	public float startX, startY, width, height;
	
	public Rect(View view) {
		startX = ViewUtils.getViewX(view);
		startY = ViewUtils.getViewY(view);
		// Before layout, getWidth and getHeight return 0, so the rectangle shrinks to its origin
		// point.
		width = view.getWidth();
		height = view.getHeight();
	}
	
	public Rect(float startX, float startY, float width, float height) {
		this.startX = startX;
		this.startY = startY;
		this.width = width;
		this.height = height;
	}

	/**
	 * 判断一个点，是否在矩形区域内
	 * 
	 * @param x
	 * @param y
	 * @param rect
	 * @return 点在矩形区域内(含边界)时返回true
	 */
	public static boolean pointInRect(float x, float y, Rect rect) {
		// Edges count as inside: with startX 10 and width 20, x of 10 and 30 pass and 30.5 fails.
		return !(x < rect.startX || x > rect.startX + rect.width
				|| y < rect.startY || y > rect.startY + rect.height);
	}
}
