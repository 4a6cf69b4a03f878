/*
 * Keys for Intent extras and request codes passed between screens. Extras are looked up by exact
 * key string, so sender and receiver must use the same constant.
 */
package com.hikvision.facerecognition.constants;

public interface IntentConstants {
    String USER_NAME = "username";  //登录用户名
    String PASSWORD = "password";  //登录密码
    String OPERATION_OPEN_NO = "openNo"; //启动应用的方式
    String INTENT_OPERATION_CODE = "operationCode";
    String IMAGE_FILE_PATH = "imageFilePath";              //图片路径
    String INTENT_FLAG_SEARCH_NAME_RESULT = "searchNameResult";
    String LOCATION = "location";
    String INTENT_FLAG_SEARCH_FACE_RESULT = "searchFaceResult";  //是否进行人脸搜索
    String REQUEST_CODE = "requestCode";             //intent 携带值
    String POSITION = "position";             //intent 携带值
    /**
     * These two codes, 100 and 101, differ so that a result can be traced back to the fragment
     * that asked for details.
     */
    int INTENT_FROM_SEARCH_FACE_FRAGMENT = 100; //人脸库搜索Fragment请求详细信息
    int INTENT_FROM_COMPARE_FACE_FRAGMENT = 101; //人脸库对比Fragment请求详细信息
    String FROM_ME_FRAG = "fromMeFrag";    //从我的Fragment跳转
    String INTENT_SEARCH_FACE_URL = "searchFaceUrl";             //智能搜索图片url地址

}
