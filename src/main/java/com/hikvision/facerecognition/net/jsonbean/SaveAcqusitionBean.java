/*
 * Pairs the string imgLocalPath with a PageBean result.
 */
package com.hikvision.facerecognition.net.jsonbean;

public class SaveAcqusitionBean {
    public String imgLocalPath;

    public PageBean bean;
}
