/*
 * Holds the request URL templates and the path constants that are substituted into them. The two
 * templates take a host and a path through String.format. Most paths sit under /fms. The URL_TAG_
 * values are plain strings rather than paths.
 */
package com.hikvision.facerecognition.net.constants;

/**
 * Description: 接口地址
 */

public interface UrlConstants {
    /**
     * The first %s takes the server host and the second takes a path constant from this interface,
     * such as URL_LOGIN.
     */
    String URL_HEAD = "http://%s%s";
    /**
     * Same shape, but a fixed segment sits between host and path, so a path passed here must not
     * repeat that segment.
     */
    String URL_CHECK_UPDATE_INFO = "http://%s/hermes-admin%s";
    String URL_LOGIN = "/fms/services/rest/remoteSystemService/login";  // 登录
    String URL_LOGOUT = "/fms/services/rest/remoteLoginService/logout";  // 登出
    String URL_FIND_PROVINCES = "/fms/services/rest/remoteSystemService/findProvinces";  // 查找省份
    String URL_FIND_CITIES = "/fms/services/rest/remoteSystemService/findCities";  // 查找市
    String URL_ACCOUNT_DISABLE = "/fms/services/rest/remoteSystemService/appAccountDisable";  // 失活
    String URL_CHECK_VERSION = "/fms/services/rest/remoteSystemService/getMobileAppInfo";  // 检测版本更新
    String URL_SAVE_MOBILE_ACQUISITION = "/fms/services/rest/remoteSystemService/saveMobileAcquisition";  // 保存人脸
    String URL_FIND_HUMANS = "/fms/services/rest/remoteHumanService/findHumans";  // 查询人脸
    String URL_WIFI_HOTSPOT = "/fms/services/rest/remoteSystemService/saveWifiInfo";//保存wifi热点信息
    String URL_COMPARE = "/fms/c100/services/face/rest/recognition/compare";      //人脸比对
    String MODIFY_PASSWORD = "/fms/services/rest/remoteSystemService/modifyPwd";//修改密码
    String URL_FMS_COMPARE = "/fms/services/rest/remoteHumanService/app1Compare1"; //hermes人脸比对
    String URL_FIND_FACE_BEAN_FROM_PIC = "/fms/services/rest/remoteHumanService/findFaceRectBeanFromPic"; //从图片中截取人脸
    String URL_FIND_HUMANS_FROM_UPLOAD_PIC = "/fms/services/rest/remoteHumanService/findhumansFromUploadPic";//图片中截取人脸后进行比对
    String URL_UPLOAD_IMAGE_TO_HIK_STORAGE = "/fms/services/rest/remoteHumanService/uploadFacePic";  //上传人脸图片到存储
    String URL_GET_FACE_LIST_FROM_UPLOAD_PIC = "/fms/services/rest/remoteHumanService/getFaceListFromUploadPic";//从上传图片中获取人脸列表
    String URL_FACE_LOGIN = "/fms/services/rest/remoteSystemService/faceLogin";//人脸登录
    String URL_FACE_LOGIN_ACTIVATE = "/fms/services/rest/remoteSystemService/faceLoginActivate";//人脸激活
    String URL_FIND_BLACK_LIST_LIBS = "/fms/services/rest/remoteHumanService/findListLibs";//查询黑名单库
    /**
     * These have no leading slash. Formatting one into URL_HEAD would run it straight onto the
     * host with no separator.
     */
    String URL_TAG_COMPARE = "compare";
    String URL_TAG_FIND_HUMANS_FROM_UPLOAD_PIC = "findhumansFromUploadPic";
    String URL_TAG_FMS_COMPARE = "fmsCompare";
    /**
     * Unlike the other paths, this one is not under /fms.
     */
    String URL_CHECK_VERSION_XIN = "/app.action";
}
