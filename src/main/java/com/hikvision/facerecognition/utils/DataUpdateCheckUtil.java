/*
 * Decides from an accumulated run time, counted in seconds, whether a periodic version check is
 * due, and restarts the count when it is.
 */
package com.hikvision.facerecognition.utils;

import android.content.Context;

import com.hikvision.util.DateUtil;

/**
 * App里单独的DataUpdateCheckUtil，用于记时程序是否需要更新（及检测程序是否有新的版本）
 *
 */
public class DataUpdateCheckUtil extends DateUtil {
    /**
     * Seconds in one day, 86400, because the elapsed time passed in is counted in seconds.
     */
    private static final long PER_DAY_LONG = 24 * 60 * 60;

    public DataUpdateCheckUtil(Context context) {
        super(context);
    }

    /**
     * 检测当前是否应该更新。
     * @param currentLongTime 当前累积的时间，从配置文件中获得
     * @param dataPermDay 最多时间
     * @return true: 表示应该更新了，否则不应该更新
     */
    public static boolean isTimeToCheckUpate(long currentLongTime, int dataPermDay, Context context){
        // For example, dataPermDay 7 gives 604800. A total of 604800 or more returns true and
        // resets the stored total, so the next period counts from zero.
        long baseUpdateTime = PER_DAY_LONG * dataPermDay;
        if (currentLongTime >= baseUpdateTime) { // 均为秒数
            PrefInfoUtil.resetAppAliveTotalTime(context); // 重新记时
            return true; // 需要检测是否更新
        }
        return false; // 不处理
    }
}
