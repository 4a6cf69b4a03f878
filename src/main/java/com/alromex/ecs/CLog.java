package com.alromex.ecs;

import android.util.Log;

/**
 * 日志: to logcat, and once init has been called also to a size-limited file in the given folder.
 */
public class CLog {

    /**
     * Size limit of the log file in bytes.
     */
    public static final int MAX_LOG_SIZE = 2 * 1024 * 1024;

    private static volatile PrintTask printTask;

    public static void init(String logDir) {
        printTask = new PrintTask(logDir, MAX_LOG_SIZE);
    }

    public static void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    private static void print(int level, String tag, String msg) {
        PrintTask task = printTask;
        if (task != null) {
            task.addTask(level, tag, msg);
        } else {
            Log.println(level, tag, msg + "");
        }
    }
}
