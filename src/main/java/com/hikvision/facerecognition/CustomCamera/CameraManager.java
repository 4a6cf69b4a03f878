/*
 * Lazily created singleton that holds no state; its one method hands the source and destination
 * URIs to uCrop and starts the crop screen from the given activity. getInst is synchronized, so
 * first calls made at the same time still build only one instance.
 */
package com.hikvision.facerecognition.CustomCamera;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

/**
 * 图片裁剪入口：打开uCrop裁剪页面，结果以请求码69(UCrop.REQUEST_CROP)返回给调用的Activity
 */
public class CameraManager {

    private static CameraManager inst;

    public static synchronized CameraManager getInst() {
        if (inst == null) {
            inst = new CameraManager();
        }
        return inst;
    }

    private CameraManager() {
    }

    /**
     * 裁剪source指向的图片，裁剪结果写入dest
     */
    public void openUCrop(Activity activity, Uri source, Uri dest) {
        UCrop.of(source, dest).start(activity);
    }
}
