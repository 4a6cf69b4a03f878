/*
 * Plain holder that pairs a detection result string with the captured image's path.
 */
package com.hikvision.facerecognition.CustomCamera;

/**
 * 拍照数据
 *
 */
public class Result {
    public String detectResult;  //检测结果
    public String  cameraImagePath;  //图片路径
}
