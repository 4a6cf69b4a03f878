package com.hikvision.facerecognition.utils;

import android.app.Activity;
import android.view.View;

/**
 * View工具
 */
public class ViewUtils {

    /**
     * Taps closer together than this many ms count as a double click.
     */
    private static final long DOUBLE_CLICK_TIME = 500;
    private static long lastClickTime;

    /**
     * @return true when this call comes within DOUBLE_CLICK_TIME of the previous one
     */
    public static synchronized boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        boolean isDouble = now - lastClickTime < DOUBLE_CLICK_TIME;
        lastClickTime = now;
        return isDouble;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return the view's x position on the screen
     */
    public static float getViewX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /**
     * @return the view's y position on the screen
     */
    public static float getViewY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }
}
