package com.hikvision.facerecognition.utils;

/**
 * 经纬度工具类
 */

public class GpsUtil {

}
