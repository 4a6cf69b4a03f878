package com.hikvision.facerecognition.net.requestModel;

/**锁定账号
 */
public class LockAccountRequestModel extends BaseRequestModel {
    /**用户id
     */
    public String userId;

    /**版本号
     */
    public String verCode = String.valueOf(31);
}
