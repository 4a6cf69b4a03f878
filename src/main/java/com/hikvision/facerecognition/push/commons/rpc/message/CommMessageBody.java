package com.hikvision.facerecognition.push.commons.rpc.message;

/**
 * 业务消息体
 */
public class CommMessageBody extends CommBody {
}
