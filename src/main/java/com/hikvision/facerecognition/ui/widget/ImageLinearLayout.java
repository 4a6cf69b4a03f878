/*
 * LinearLayout that keeps its parent from intercepting touches until the gesture proves to be a
 * horizontal drag. Every event first asks the parent not to intercept. During moves it sums the
 * absolute x and y steps since the down event.
 */
package com.hikvision.facerecognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ImageLinearLayout extends LinearLayout {

	private float xDistance ,yDistance ,xCurrent ,yCurrent, xOld ,yOld;
	
	public ImageLinearLayout(Context context) {
		super(context);
	}

	public ImageLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		this.getParent().requestDisallowInterceptTouchEvent(true);
		switch (ev.getAction()) {

		case MotionEvent.ACTION_DOWN:
			xDistance = yDistance = 0;
			xCurrent = ev.getX();
			yCurrent = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			xOld = xCurrent;
			yOld = yCurrent;
			xCurrent = ev.getX();
			yCurrent = ev.getY();
			
			// For example, three moves of 40, 40 and 30 px in x with 5 px each in y give an
			// xDistance of 110 and a yDistance of 15, so the parent may intercept from the third
			// move on.
			xDistance += Math.abs(xCurrent - xOld);
			yDistance += Math.abs(yCurrent - yOld);
			// let the parent take over a clearly horizontal drag
			if (xDistance > 100 && xDistance > yDistance) {
				this.getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;

		default:
			break;

		}
		// Normal dispatch still runs for every event, so the children receive all touches whatever
		// was requested of the parent.
		return super.dispatchTouchEvent(ev);
	}
}
