/*
 * Request body with one background picture URL and no version fields.
 */
package com.hikvision.facerecognition.net.requestModel;

public class FindFaceRectBeanFromPicRequestModel {

    /** 背景图图片地址
     */
    public String bkgPicUrl;
}
