/*
 * Shows toasts from any thread, keeping one static Toast so that each new message cancels the one
 * still showing.
 */
package com.hikvision.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示，新的提示替换正在显示的提示; 其他线程的调用在主线程显示
 */
public class CustomToast {

    private static Toast toast;

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(final Context context, final String msg, final int duration) {
        // A call from another thread re-posts itself to the main thread, so the shared toast is
        // only touched there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(context, msg, duration);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Using the application context keeps the static toast from holding a reference to an
        // activity.
        toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.show();
    }
}
