/*
 * Static configuration: a debug switch, paths on external storage built from one root folder, and
 * a database path that exists only after initDBPath runs.
 */
package com.hikvision.facerecognition.constants;

import android.content.Context;
import android.os.Environment;

public class Config {

    //程序debug开关
    public static final boolean DEBUG = false;

    //根文件目录
    public static final String ROOT_SDCARD_APP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FSRClient/";



    /********** 下面为各模块具体路径 ***********/
    //临时图片目录
    public static final String APP_TMP_PIC_PATH = ROOT_SDCARD_APP_PATH + "pic/tmp/";

    //截取照片或者拍照时候的临时图片
    public static final String AUTO_CAPTURE_IMAGE_PATH = APP_TMP_PIC_PATH + "autocapture.jpg";

    private static String dbPath;

    /**
     * Must be called with a Context before getDBPath, which returns null until then. The file sits
     * under the app's private "db" directory.
     */
    public static void initDBPath(Context context) {
        dbPath = context.getDir("db", Context.MODE_PRIVATE).getAbsolutePath() + "/fsrclient.db";
    }

    public static String getDBPath() {
        return dbPath;
    }


}
