/*
 * Password change request; it does not extend BaseRequestModel and carries its own text version
 * code.
 */
package com.hikvision.facerecognition.net.requestModel;

/**修改用户密码
 */
public class ModifyPasswordRequestModel {

    /**被修改密码的用户的名字
     */
    public String name;

    /**老密码
     */
    public String encryptedOldPwd;

    /**新密码
     */
    public String encryptedNewPwd;

    /**版本号
     */
    public String verCode ;

    /**
     * Stores the three arguments as given and fixes verCode to "31".
     */
    public ModifyPasswordRequestModel(String name,String encryptedOldPwd,String encryptedNewPwd){
        this.name = name;
        this.encryptedOldPwd=encryptedOldPwd;
        this.encryptedNewPwd=encryptedNewPwd;
        verCode = String.valueOf(31);
    }
}
