/*
 * Request or response marker; getVal gives the number, 1 or 2, that the header's commType carries.
 */
package com.hikvision.facerecognition.push.commons.constant;

/**
 * 通讯类型：请求或响应
 */
public enum CommType {

    /**
     * 请求（客户端请求与服务端下推都是请求）
     */
    req(1),

    /**
     * 响应
     */
    rsp(2);

    private final int val;

    CommType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
