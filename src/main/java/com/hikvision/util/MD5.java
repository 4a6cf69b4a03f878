package com.hikvision.util;

/**
 * MD5摘要
 */
public class MD5 {

    /**
     * @return the lower-case hex MD5 of the UTF-8 text
     */
    public static String getMD5Str(String str) {
        return StringUtils.encrypt(str, "MD5");
    }
}
