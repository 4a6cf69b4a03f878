/*
 * Storage and communication server details from a reply. Every field is a String, so ports such as
 * commServerPort must be parsed by callers.
 */
package com.hikvision.facerecognition.net.jsonbean;

/**
 * Description: 获取storage id
 */

public class DataInfoBean {

    /**
     * commServerPort : 0
     * commServerIp : 0.0.0.0
     * storageType : huawei
     */

    public String realName;
    public String password;
    public String username;
    public String commServerPort;
    public String storageIP;
    public String commServerIp;
    public String storageCode;
    public String storageType;
}
