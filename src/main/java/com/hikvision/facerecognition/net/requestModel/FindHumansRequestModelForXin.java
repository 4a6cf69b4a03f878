/*
 * Person search criteria like FindHumansRequestModel, plus location, a text version code and a
 * user id. It does not extend BaseRequestModel, and verCode holds "31", the same value as
 * currentVersionCode there.
 */
package com.hikvision.facerecognition.net.requestModel;

import java.io.Serializable;

public class FindHumansRequestModelForXin implements Serializable {
    /** 经纬度，默认传空
     */
    public String longitude="";
    /**
     * Defaults to an empty string, as longitude does, so an unset location is never null.
     */
    public String latitude="";
    /**
     * Left at 0 unless the caller sets it.
     */
    public int pageSize;


    /**版本号
     */
    public String verCode = String.valueOf(31);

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
    /**用户id
     */
    public String userId;

}
