/*
 * Preference keys and default values. Values are stored under the key strings, not the constant
 * names, so changing a string leaves previously saved values unreachable under the new key.
 */
package com.hikvision.facerecognition.constants;

public interface PrefConstants {
    //判断是否第一次启动
    String IS_FIRST_START = "is_first_start";
    String IS_SAVE_PASSWORD = "is_save_password";  //是否保存用户密码
    String IS_CHINESE = "IS_CHINESE";
    String IS_OLD_USER = "IS_OLD_USER";
    String IS_SHOW_BIND_DEVICE="IS_SHOW_BIND_DEVICE";
    String NUMBER_OF_UNSUBMIT = "NUMBER_OF_UNSUBMIT";
    String NUMBER_OF_WIFI_COLLECT = "NUMBER_OF_WIFI_COLLECT";
    String HAS_SUBMIT_NO = "HAS_SUBMIT_NO";
    /**
     * Both the start time and the total time default to 0.
     */
    long DEFAULT_START_TIME = 0;   //默认启动时间
    long DEFAULT_TOTAL_TIME = 0;  //默认总时间

    String KEY_USER_NAME = "key_user_name";   //存储用户名的键值
    String KEY_RED_POINT_FLAG = "key_red_point_flag";   //保存是否消息小红点的标志
    String KEY_PASSWORD = "key_password";     //存储密码的键值
    String KEY_SERVER_ADDR = "key_server_addr";


    /**
     * Defaults for absent values: the empty string, -1 and false. Because -1 differs from 0, an
     * unset integer can be told apart from a stored zero when this default is used.
     */
    String DEFAULT_STR_VALUE = "";  //默认字符串 ""
    int DEFAULT_INT_VALUE = -1;  //默认整形数值
    boolean DEFAULT_BOOLEAN_VALUE = false; //默认布尔类型值
    /**
     * Unlike the plain keys above, these key strings end in an underscore.
     */
    String DEFAULT_NUM_FORM_BG = "default_num_from_bg_";   //默认背景参考
    String IMAGE_COMPRESSION_VAL = "image_compression_val_";   //图片压缩值
    String SIMILARITY_MAX_VAL = "similarity_max_val_";   //置顶相识度上限值
    String SIMILARITY_MIN_VAL = "similarity_min_val_";   //置顶相识度下线值

    String KEY_SHAKE = "key_shake_";           //震动
    String KEY_BELL = "key_bell_";             //铃声
    String KEY_IGNORE_MSG = "key_msg_ignore_";    //忽略类型消息

    String DOWNLOAD_APK_URL = "download_apk_url"; //下载新版本的url

    /**
     * The key strings differ from the constant names: the start time is stored under
     * "key_start_time" and the total time under "key_total_time".
     */
    String KEY_CHECK_UPDATE_START_TIME = "key_start_time";  //启动检查app更新的时间值
    String KEY_APP_ALIVE_TOTAL_TIME = "key_total_time";   //检查app更新的启动周期

    /**
     * Keys for the locally cached MAC address and UUID.
     */
    String KEY_LOCAL_MAC_ADDRESS = "key_local_mac_address";
    String KEY_LOCAL_UUID = "key_local_UUID";


}
