/*
 * Constants for push messages: notification ids, an app name, a default message count, keys for
 * data carried with a message, request codes between screens, and limits for notification text and
 * vibration.
 */
package com.hikvision.facerecognition.constants;

public interface PolicePushConstants {
    int MSG_NOTIFICATION_ID = 10;    //消息pushId
    String APP_NAME = "face_recognition";  //应用名
    int FACE_PUSH_MSG_DEFAULT_COUNT = 20; //消息默认大小 20

    /**
     * Keys used to put the push message, its message id and its two image URLs into an Intent or
     * Bundle; the reading side must use the same strings.
     */
    String KEY_PUSH_MSG = "key_push_msg";  //携带推送信息
    String KEY_POLICE_MSG_ID = "key_police_msg_id";  //携带指令消息id
    String KEY_PIC_THUMNAIL_URL = "key_pic_thumnail_url";  //正式图片url
    String KEY_PIC_ART_WORK_URL = "key_pic_art_work_url";  //线描图片url

    /**
     * Request codes 50 to 52 are distinct, so onActivityResult can tell which screen transition
     * returned.
     */
    int REQUEST_CODE_POLICE_TO_DETAIL = 50;                                //从警察界面到详情界面
    int REQUEST_CODE_POLICE_TO_SEARCH = 51;                                //从警察界面到搜索界面
    int REQUEST_CODE_SEARCH_TO_DETAIL = 52;                                //从搜索界面到详情界面

    int SERVICE_NOTIFICATION_ID = 1;                                             //服务ID
    int NOTIFY_CONTENT_MAX_LENGTH = 20;                                          //通知消息铃声内容最大长度
    int VIBRATOR_TIME = 400;                             //震动时间 0.4s

}
