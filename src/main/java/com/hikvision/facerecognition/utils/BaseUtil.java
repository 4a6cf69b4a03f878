/*
 * Gives subclasses a TAG field set to their runtime class's full name.
 */
package com.hikvision.facerecognition.utils;

/**
 * 实用工具类基类
 */
public class BaseUtil {
    public final String TAG = getClass().getName();
}
