/*
 * Common request fields: a fixed client version code and device name.
 */
package com.hikvision.facerecognition.net.requestModel;

public class BaseRequestModel {
    public int currentVersionCode = 31;
    public String currentDevice = "Android";
}
