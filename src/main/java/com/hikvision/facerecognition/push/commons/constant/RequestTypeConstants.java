package com.hikvision.facerecognition.push.commons.constant;

/**
 * @Description: 请求类型枚举
 */
public interface RequestTypeConstants {

    /**
     * 登录鉴权请求
     */
    String REQUEST_TYPE_LOGIN_AUTH = "1";

    /**
     * 登录鉴权响应
     */
    String RESPONSE_TYPE_LOGIN_AUTH = "2";

    /**
     * 心跳请求
     */
    String REQUEST_TYPE_HEART = "3";


    /**
     * 心跳响应
     */
    String RESPONSE_TYPE_HEART = "4";

    /**
     * 下推消息
     * 请求类型
     */
    String REQUEST_TYPE_PUSH_MSG = "5";


    /**
     * 下推消息
     * 响应类型
     */
    String RESPONSE_TYPE_PUSH_MSG = "11";

    /**
     * 拉取离线消息
     */
    String REQUEST_TYPE_GET_OFFLINE_MSG = "13";

    /**
     * 消息发送失败
     */
    String MESSAGE_SEND_FAILED = "30";

    /**
     * 消息用户在线状态变更
     */
    String USER_LINE_CHANGE = "16";

}
