/*
 * The reply of a successful login, held as public String fields. Values that look numeric or
 * boolean, such as ports, pwdStrength and userStatus, stay as text, so callers must parse them
 * before comparing or connecting.
 */
package com.hikvision.facerecognition.net.jsonbean;

/**
 * Description: 登录成功后返回的信息
 */

public class LoginResponseBean {

    /**
     * mssPort : 80
     * pwdStrength : 1
     * activeStatus : 1
     * storagePort : 8901
     * updatePort : 80
     * userStatus : true
     * phone :
     */

    public String imgUrl;
    public String mssPort;
    public String permissions;
    public String cardId;
    public String pwdStrength;
    public String activeStatus;
    public String realName;
    public String storagePort;
    public String storageIP;
    public String updatePort;
    public String mssIP;
    public String id;
    public String updateIp;
    public String userStatus;
    public String token;
    public String phone;
    public String name;
}
