package com.hikvision.facerecognition.net.jsonbean;

/**
 * Description: 获取省份列表bean
 */

public class ProvinceBean {
    /**
     * regionid : 11
     * regionName : 北京
     */

    public String regionid;
    public String regionName;
}
