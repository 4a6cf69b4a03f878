package com.hikvision.file;

import android.os.Environment;

/**
 * SD卡状态
 */
public class StorageUtils {

    public static boolean hasSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return the path of the external storage root
     */
    public static String printSDCardRoot() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
