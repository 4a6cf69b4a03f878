package com.hikvision.facerecognition.net.jsonbean;

/**
 * Description: 获取城市列表
 */

public class CityBean {

    /**
     * regionid : 35
     * regionName : 北京市
     */

    public String regionid;
    public String regionName;
}
