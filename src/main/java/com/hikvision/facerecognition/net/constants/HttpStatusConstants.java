package com.hikvision.facerecognition.net.constants;

/**
 * Description: 接口 http响应code
 */

public interface HttpStatusConstants {
    int DEFAULT_RESPONSE_CODE = -1; //返回code没有
    int RIGHT_RESPONSE_CODE = 0;    //返回code正常
    int USERNAME_OR_PWD_WRONG_CODE = 50002; //账号或密码错误
    int USER_IS_LOCKED_CODE = 50003;    //用户被锁定
    int USERNAME_IS_OUT_OF_DATE_CODE = 50004;   //账号过期
    int PWD_OUT_OF_DATE_CODE = 50007;   //密码过期
    int UNSECURE_PWD_CODE = 50008;      //安全框架开启后，密码不安全
    int PWD_SECURITY_UPDATE_COE = 50009; //密码未修改，提示安全更新
    int FACE_PIC_WRONG_CODE = 50012; //上传的人脸图片质量不合格
    int DIFFERENT_LOGIN_DEVICE_CODE = 55555;    //不同设备登录
    int FIRST_LOGIN_CODE = 50011;       //第一次登录，密码框架下先提示修改密码

}
