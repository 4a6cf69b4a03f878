package com.hikvision.facerecognition.net.requestModel;

/**查询省份下的城市
 */
public class FindCitiesRequestModel {

    /**省份id
     */
    public String provinceId;
}
