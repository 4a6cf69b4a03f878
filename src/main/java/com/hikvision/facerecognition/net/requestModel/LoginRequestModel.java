/*
 * Login check request with name, password, device-type flag, imei and a text version code.
 */
package com.hikvision.facerecognition.net.requestModel;

/**验证登录信息
 */
public class LoginRequestModel extends BaseRequestModel {

    /**用户名
     */
    public String name;

    /**密码
     */
    public String password;

    /**是手机还是pad
     */
    public String isPhoneCheck;

    public String verCode;

    public String imei;

    /**
     * Sets only name, password and verCode; isPhoneCheck and imei stay null until assigned.
     */
    public LoginRequestModel(String userName, String password){
        this.name = userName;
        this.password = password;
        verCode = String.valueOf(31);
    }
}
