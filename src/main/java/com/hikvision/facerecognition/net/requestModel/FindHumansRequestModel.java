/*
 * Search criteria for a paged person query: name, credential, sex, birth-date range, province and
 * city filters, an optional face image, a similarity window and paging values. It is Serializable
 * and does not extend BaseRequestModel, so it carries no version or device field; unset numbers
 * stay 0 and midResFlag stays false.
 */
package com.hikvision.facerecognition.net.requestModel;

import java.io.Serializable;

public class FindHumansRequestModel implements Serializable {

    /** 出生日期
     */
    public String beginBirthDate;

    /** 城市id
     */
    public String cityId;

    /** 证件号码
     */
    public String credentialsNum;

    /** 证件类型
     */
    public int credentialsType;

    /**结束日期
     */
    public String endBirthDate;

    /** 人脸图片地址
     */
    public String facePicUrl;

    /** 人脸库id
     */
    public String facelibId;

    public String file64;

    /** 人员姓名
     */
    public String humanName;

    /**  人员来源
     */
    public int libType;

    /** 是否写入中间分析结果
     */
    public boolean midResFlag;

    /** 页索引
     */
    public int pageNum;

    /**  页尺寸
     */
    public int pageSize;

    /** 省份id
     */
    public String provinceId;

    /** 结果集大小
     */
    public int resultSize;

    /** 性别
     */
    public int sex;

    /** 最大相似度
     */
    public double similarityMax;

    /** 最小相似度
     */
    public double similarityMin;
}
