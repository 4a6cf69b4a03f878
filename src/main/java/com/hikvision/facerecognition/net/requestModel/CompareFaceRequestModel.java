package com.hikvision.facerecognition.net.requestModel;

import java.util.List;

/**人员库人脸比对
 */
public class CompareFaceRequestModel extends BaseRequestModel {

    /** 图片列表
    */
    public List<String> images;
}
