package com.hikvision.facerecognition.net.requestModel;

/**登出接口
 */
public class LogoutRequestModel extends BaseRequestModel {
    /**操作用户
     */
    public String name;
}
