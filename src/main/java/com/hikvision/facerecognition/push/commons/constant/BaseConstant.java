/*
 * Timeout settings; the reply-waiting callbacks read the request and response values as seconds.
 */
package com.hikvision.facerecognition.push.commons.constant;

/**
 * 基本的连接参数变量定义
 */
public class BaseConstant {

    public static int REQ_TIMEOUT = 10;

    public static int RSP_TIMEOUT = 10;

    public static int IDLE_TIMEOUT = 60;
}
