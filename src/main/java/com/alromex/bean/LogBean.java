package com.alromex.bean;

/**
 * 一条日志: level (android.util.Log priority), tag, text and the time it was added.
 */
public class LogBean {

    public final int level;
    public final String tag;
    public final String value;
    public final long time;

    public LogBean(int level, String tag, String value, long time) {
        this.level = level;
        this.tag = tag;
        this.value = value;
        this.time = time;
    }
}
