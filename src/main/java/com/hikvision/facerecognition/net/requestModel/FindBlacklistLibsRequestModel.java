package com.hikvision.facerecognition.net.requestModel;

/**查询黑名单接口
 */
public class FindBlacklistLibsRequestModel extends BaseRequestModel{

    /**
     * 黑名单类型
     */
    public int typeId;
}
