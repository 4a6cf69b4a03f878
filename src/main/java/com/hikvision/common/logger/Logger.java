package com.hikvision.common.logger;

import android.util.Log;

/**
 * 按名称输出到logcat的日志
 */
public class Logger {

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(String name) {
        return new Logger(name);
    }

    public static Logger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    public void debug(String msg) {
        Log.d(tag, msg + "");
    }
}
