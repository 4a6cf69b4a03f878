package com.hikvision.facerecognition.push.commons.rpc.message;

/**
 * 消息体基类，发送时序列化为CommContent的bodyContent
 */
public class CommBody {
}
