/*
 * Fixed text prefixes; getVal returns exactly the constant's own name, REQ or RSP.
 */
package com.hikvision.facerecognition.push.commons.constant;

/**
 * 回调缓存键的前缀，区分同一序号的请求回调与响应回调
 */
public enum PrefixType {

    REQ("REQ"),

    RSP("RSP");

    private final String val;

    PrefixType(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
