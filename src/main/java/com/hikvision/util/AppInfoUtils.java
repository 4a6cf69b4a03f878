/*
 * Answers questions about this app's running state and identity through the system ActivityManager
 * and PackageManager. The task checks read the running-task list, asking for 1, 10 or 100 tasks.
 * Several of them match a task when its top or base activity's package equals a package name. The
 * activity checks compare the top activity's name to a class name by substring. Process importance
 * decides the background check, the first 30 running services decide the service check, and the
 * first signing certificate, hashed through MD5, gives the sign key. Every method is static and
 * independent, sharing nothing beyond the logger.
 */
package com.hikvision.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.hikvision.common.logger.Logger;

import java.util.List;

public class AppInfoUtils {

    private static final Logger LOGGER = Logger.getLogger(AppInfoUtils.class);

    /**
     * Takes the first running process whose name starts with this package name, so named
     * sub-processes with that prefix count too. It reports background unless that process is
     * foreground or visible. No matching process returns false. Any exception, including a null
     * process list reaching the loop, returns true.
     */
    public static boolean isBackgroundRunning(Context context) {
        try {
            String processName = context.getPackageName();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null)
                return false;
            // get the running app processes
            List<RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
            Boolean isBackground = false;
            for (RunningAppProcessInfo processInfo : procList) {
                if (processInfo.processName.startsWith(processName)) {
                    isBackground = !(processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND || processInfo.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                    break;
                }
            }

            return isBackground;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Asks only for the front task and checks whether its top activity's ComponentName string
     * contains the class's full name. Contains is a substring test, so class a.Main also matches
     * a.MainActivity. A null task list gives false.
     */
    public static boolean isTopActivyInTask(Context context, Class<?> clazz) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        String tempName = null;
        String clazzName = clazz.getName();

        if (runningTaskInfos != null) {
            tempName = runningTaskInfos.get(0).topActivity.toString();
        }

        boolean isTop;
        if (tempName == null) {
            isTop = false;
        } else {
            LOGGER.debug("clazzName:" + clazzName + ",tempName:" + tempName);
            isTop = tempName.contains(clazzName);
        }

        return isTop;
    }


    /**
     * 判断应用最前端显示的是否为指定activity
     *
     * @param context
     * @return
     */
    public static boolean isAppTopActivyInApp(Context context, Class<?> clazz) {
        // Scans up to 100 tasks for one whose top or base activity belongs to this package, then
        // tests that task's top activity class name by substring against clazz. When no task
        // matches, isTop stays false.
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(100);
        String tempName = null;
        String pkgName = context.getPackageName();
        String clazzName = clazz.getName();
        boolean isTop = false;
        if (runningTaskInfos != null) {
            for (RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                if (runningTaskInfo.topActivity.getPackageName().equals(pkgName) || runningTaskInfo.baseActivity.getPackageName().equals(pkgName)) {
                    // The first matching task in the list, the front one, decides.
                    tempName = runningTaskInfo.topActivity.getClassName();
                    break;
                }
            }
        }
        if (tempName != null) {
            LOGGER.debug("clazzName:" + clazzName + ",tempName:" + tempName);
            isTop = tempName.contains(clazzName);
        }
        return isTop;
    }

    /**
     * 判断当前是否有应用前端显示
     *
     * @param context
     * @return
     */
    public static boolean isForeProcRunning(Context context) {
        // True as soon as any of up to 100 running tasks has its top or base activity in this
        // package, wherever that task sits in the list. False when none matches.
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(100);
        String pkgName = context.getPackageName();
        boolean isAppRunning = false;
        for (RunningTaskInfo runningTaskInfo : runningTaskInfos) {
            if (runningTaskInfo.topActivity.getPackageName().equals(pkgName) || runningTaskInfo.baseActivity.getPackageName().equals(pkgName)) {
                isAppRunning = true;
                break;
            }
        }
        return isAppRunning;
    }

    /**
     * 判断service是否运行中
     */
    public static boolean isServiceRunning(Context context, String className) {
        // Only the first 30 running services are checked, by exact equality of the full class
        // name. An empty list returns false before the loop.
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 获取应用程序名称
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Reads the label through the application context's PackageManager, for this package's
            // own ApplicationInfo fetched with flags 0.
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        String applicationName = (String) packageManager
                .getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * 判断一个应用是否任务最前端
     *
     * @param packageName 包名
     * @param context 上下文对象
     * @return
     */
    public static boolean isApplicationTopTask(String packageName, Context context) {
        // Uses the same task match as isForeProcRunning but for any given package. Returns true on
        // the first of up to 100 tasks whose top or base activity is in packageName, and false for
        // a null list or one with no match.
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(100);
        if (runningTaskInfos != null) {
            for (RunningTaskInfo runningTaskInfo : runningTaskInfos) {
                if (runningTaskInfo.topActivity.getPackageName().equals(packageName) || runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Hashes the character form of the package's first signing certificate with MD5.getMD5Str;
     * later signatures are ignored. A null context, or any exception during the lookup, returns
     * the initial empty value.
     */
    public static String getSignKey(Context context) {
        // 获取签名的MD5
        String signKey = "";
        try {
            if (context == null) {
                return signKey;
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);

            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];

            signKey = MD5.getMD5Str(sign.toCharsString());
        } catch (Exception e) {
        }
        return signKey;
    }

    public static boolean isApplicationForground(Context context) {
        // Looks at up to 10 tasks and logs each top activity's package at error level under tag
        // wxx before the check. Only the front task decides the result.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
        for (int i = 0; i < tasks.size(); i++) {
            Log.e("wxx", "tasks: " + tasks.get(i).topActivity.getPackageName());
        }
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // Returns true when the top task belongs to this app's package.
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
