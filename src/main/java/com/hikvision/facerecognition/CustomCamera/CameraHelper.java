package com.hikvision.facerecognition.CustomCamera;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

/**
 * 相机辅助类：查询设备上的摄像头并按编号打开
 */
public class CameraHelper {

    private final Activity activity;

    public CameraHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 摄像头个数
     */
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * 是否有前置摄像头
     */
    public boolean hasFrontCamera() {
        return hasCamera(CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * 是否有后置摄像头
     */
    public boolean hasBackCamera() {
        return hasCamera(CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * 打开指定编号的摄像头，打开失败时抛出RuntimeException
     */
    public Camera openCamera(int id) {
        return Camera.open(id);
    }

    private boolean hasCamera(int facing) {
        CameraInfo info = new CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return true;
            }
        }
        return false;
    }
}
