package com.hikvision.facerecognition.push.commons.constant;

/**
 * 通讯广播常量
 */
public interface MsgBroadCastConstants {

    /**
     * 连接服务成功，广播常量
     */
    String ACTION_NETTY_CONNECT_NOTIFY_SUCCESS = "android.intent.action.netty.notify.connect.success";

    /**
     * 连接服务失败，广播常量
     */
    String ACTION_NETTY_CONNECT_NOTIFY_FAILED = "android.intent.action.netty.notify.connect.failed";

}
