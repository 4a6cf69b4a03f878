/*
 * Request body for activating or freezing face login, carrying the name, old and new passwords, a
 * base64 image and an activation status.
 */
package com.hikvision.facerecognition.net.requestModel;

/**激活人脸登录(冻结或解除冻结）
 */
public class FaceLoginActivateRequestModel extends BaseRequestModel {
    /**修改者名字
     */
    public String name;

    /**老密码
     */
    public String oldPwd;

    /**新密码
     */
    public String newPwd;

    /** base64编码图
    */
    public String imgUrl;

    /**激活状态
     */
    public String activeStatus;

    /**
     * Copies all five arguments as given; the inherited version and device fields keep their
     * defaults.
     */
    public FaceLoginActivateRequestModel(String name,String oldPwd,String newPwd,String imgUrl,String activeStatus){
        this.name = name;
        this.oldPwd = oldPwd;
        this.newPwd= newPwd;
        this.imgUrl= imgUrl;
        this.activeStatus= activeStatus;
    }

}
