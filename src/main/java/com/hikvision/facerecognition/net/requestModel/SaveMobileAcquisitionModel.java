/*
 * Request body for saving one acquisition record: identity, contact, vehicle, capture images,
 * disposal, operator and location data, each held as a string. It does not extend
 * BaseRequestModel, so its version is the text verCode, and transData is created up front so a
 * task id can be set without a null check.
 */
package com.hikvision.facerecognition.net.requestModel;

/**保存采集信息
 */
public class SaveMobileAcquisitionModel {

    /**身份证号码
     */
    public String idNumber;

    /** 姓名
    */
    public String name ;

    /** 人员类型
    */
    public String personType;

    /**  假身份证号码数据
    */
    public String fakeIdNumber;

    /**车牌
     */
    public String licensePlate;

    /**电话号码
     */
    public String phoneNumber;

    /**备注
     */
    public String remark;

    /**是否本人
     */
    public String isOneself;

    /**上传抓拍图片
     */
    public String uploadImg;

    /**处置方式
     */
    public String disposalMethod;

    /**经纬度
     */
    public String latitude;
    public String longitude;

    /**操作人
     */
    public String operator;

    /**图片
     */
    public String img;

    /**是否有危险信息
     */
    public String hasHarmfulInfo;

    /**transData内容
     */
    public TransDataSave transData = new TransDataSave();

    /**
     * Text form of the version number 31.
     */
    public String verCode = String.valueOf(31);
    /**
     * Nested object held in transData; it has only the task id.
     */
    public static class TransDataSave{

        /**任务id
         */
        public String taskId;
    }
}
