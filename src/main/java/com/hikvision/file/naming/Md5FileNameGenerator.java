/*
 * Derives a cached file's name from the MD5 string of its image URI.
 */
package com.hikvision.file.naming;

import com.hikvision.util.MD5;

/**
 * 以图片地址的MD5（32位小写十六进制）为文件名
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return MD5.getMD5Str(imageUri);
    }
}
