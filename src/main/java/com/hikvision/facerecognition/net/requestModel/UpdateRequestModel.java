package com.hikvision.facerecognition.net.requestModel;

/**版本升级请求model
 */
public class UpdateRequestModel extends BaseRequestModel{
}
