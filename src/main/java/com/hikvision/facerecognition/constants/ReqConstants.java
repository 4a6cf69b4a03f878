/*
 * Two groups of integer codes. Values 0 to 3 are choices between taking a photo, choosing a
 * picture, auto recognition and cancel. Values 10000 to 10008 are request codes for activity
 * results and permission requests.
 */
package com.hikvision.facerecognition.constants;

public class ReqConstants {
    public static final int TAKE_PHOTO = 0;
    public static final int CHOOSE_PIC_FROM_PHONE = 1;
    public static final int AUTO_RECOGNIZE_PIC=2;
    public static final int CANCEL=3;
    //发送请求从照相机获取数据(拍照)
    public static final int REQUEST_CODE_TAKE_PHOTO=10000;
    //发送请求从本地文件夹获取数据(拍照)
    public static final int REQUEST_CODE_CUSTOM_TAKE_PHOTO=10006;
    //发送请求从本地文件夹获取数据(选择本地照片)
    public static final int REQUEST_CHOOSE_PIC=10001;

    public static final int REQUEST_AUTO_RECOGNIZE_PIC=10002;

    public static final int REQUEST_GO_TO_MODIFY_PASSWORD=10003;
    public static final int REQUEST_GET_WRITE_EXTERNAL_STORAGE_PERMISSION=10004;
    public static final int REQUEST_GET_CAMERA_PERMISSION=10005;
    public static final int REQUEST_CODE_CAMERA_CROP =10007;
    public static final int REQUEST_CODE_CHOOSE_CONTACT =10008;
    
}
