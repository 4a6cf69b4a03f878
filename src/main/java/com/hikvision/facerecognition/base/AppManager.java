package com.hikvision.facerecognition.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Activity栈管理: every BaseActivity adds itself on create and is removed on destroy.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<Activity>();
    private static final AppManager instance = new AppManager();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes the activity from the stack and finishes it if it is still running.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every activity on the stack except the given one.
     */
    public void finishAllActivityExcept(Activity keep) {
        for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
            if (activity != keep) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        finishAllActivityExcept(null);
    }

    /**
     * 退出应用: finishes all activities, which leaves the app.
     */
    public void AppExit(Context context) {
        finishAllActivity();
    }
}
