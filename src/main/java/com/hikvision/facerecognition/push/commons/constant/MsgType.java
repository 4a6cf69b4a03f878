/*
 * Message structure kinds with numbers for the header's structType; only system, value 1, is
 * defined.
 */
package com.hikvision.facerecognition.push.commons.constant;

/**
 * 消息结构类型
 */
public enum MsgType {

    /**
     * 系统消息（登录、心跳、离线消息）
     */
    system(1);

    private final int val;

    MsgType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
