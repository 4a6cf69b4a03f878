/*
 * Update information: download URL, numeric and display versions, app and APK names, and a
 * description.
 */
package com.hikvision.facerecognition.net.responseModel;

/**更新entry
 */
public class UpdateResponseModel {
    public String downloadUrl;
    public int verCode;
    public String verName;
    public String appName;
    public String verDescription;
    public String apkName;
}
