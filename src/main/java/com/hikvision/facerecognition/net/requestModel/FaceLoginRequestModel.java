/*
 * Face login request carrying name, password, imei and a base64 portrait.
 */
package com.hikvision.facerecognition.net.requestModel;

/**人脸登录接口
 */
public class FaceLoginRequestModel extends BaseRequestModel {
    //登陆名
    public String name;
    //密码
    public String password;
    //设备号
    public String imei;
    //用户base64编码形式的人像照片
    public String imgStr;

    /**
     * Sets only name, password and image; imei stays null until assigned.
     */
    public FaceLoginRequestModel(String userName, String password,String imgStr){
        this.name = userName;
        this.password = password;
        this.imgStr= imgStr;
    }
}
