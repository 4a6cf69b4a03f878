/*
 * ViewPager whose touch paging can be switched off at runtime with setAllowSlide; paging is on by
 * default.
 */
package com.hikvision.facerecognition.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class IViewPager extends ViewPager {
	
	private boolean allowSlide = true;
	
	public IViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public IViewPager(Context context) {
		super(context);
	}
	
	public void setAllowSlide(boolean allowSlide){
		this.allowSlide = allowSlide;
	}
	
	/**
	 * When sliding is off, returning false leaves the event unconsumed and skips ViewPager's own
	 * handling, so drags never turn pages.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return allowSlide ? super.onTouchEvent(event) : allowSlide;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return allowSlide ? super.onInterceptTouchEvent(event) : allowSlide;
	}
}
