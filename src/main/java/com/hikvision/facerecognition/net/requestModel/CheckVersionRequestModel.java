package com.hikvision.facerecognition.net.requestModel;

/**检查版本
 */
public class CheckVersionRequestModel extends BaseRequestModel {
}
