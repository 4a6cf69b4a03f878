/*
 * Typed get and set helpers over one private SharedPreferences file, looked up by PREF_NAME on
 * every call. Setters save with apply, so the new value can be read at once while the disk write
 * finishes in the background.
 */
package com.hikvision.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写工具，所有键保存在同一个文件中
 */
public class PrefUtils {

    /**
     * Public so code outside this class, such as the test driver, can open the very same file.
     */
    public static final String PREF_NAME = "face_recognition_pref";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives defaultValue when the key is absent; SharedPreferences throws ClassCastException if
     * the key holds a value of another type.
     */
    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPref(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getPref(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return getPref(context).getInt(key, defaultValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    public static long getPrefLong(Context context, String key, long defaultValue) {
        return getPref(context).getLong(key, defaultValue);
    }

    /**
     * Writes a long setting into the same store that getPrefLong reads.
     */
    public static void setSettingLong(Context context, String key, long value) {
        getPref(context).edit().putLong(key, value).apply();
    }
}
