/*
 * One-to-one face comparison request with two images, a user id, a location and a text version
 * code beside the inherited numeric one.
 */
package com.hikvision.facerecognition.net.requestModel;

/**一对一人脸对比
 */
public class FmsCompareFaceRequestModel extends BaseRequestModel {

    /**图片1
     */
    public String img1;

    /** 图片2
     */
    public String img2;

    public String userId;
    public String latitude;
    public String longitude;
    public String verCode = String.valueOf(31);
}
