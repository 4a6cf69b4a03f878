/*
 * Wraps a single image string in a field named data.
 */
package com.hikvision.facerecognition.net.requestModel;

/**图片请求类
 */
public class ImageInfo {
    public String data;
    public ImageInfo(String bitmapStr){
        this.data =  bitmapStr;
    }
}
