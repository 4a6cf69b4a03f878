/*
 * Model for one face-alarm push message as received from the server, stored in a table keyed by
 * msgId. All message fields are strings; isRead is set only on the device. createTable sets msgId
 * as the text primary key and isRead as an integer column, and the other columns keep the type
 * Table gives them.
 */
package com.hikvision.facerecognition.sql;

import com.hikvision.sql.Column;
import com.hikvision.sql.Table;

import java.io.Serializable;

/**
 * 人脸推送消息类，用于存储人脸布控的报警（告警）消息
 */
public class FacePushMessage implements Serializable {

    /**
     * Primary key; FacePushMessageDao looks up, updates and deletes rows by this value.
     */
    public String msgId;

    //消息标题
    public String msgTitle;
    //消息内容
    public String msgInfo;
    //抓拍地址
    public String snapshotAddr;
    //抓拍时间
    public String snapshotTime;
    //抓拍缩略图
    public String snapshotThumbnailUrl;
    //抓拍原图
    public String snapshotArtworkUrl;
    //比中姓名
    public String comparisonName;
    //证件类型
    public String comparisonCertificateType;
    //证件号码
    public String comparisonCertificateNO;
    //比中人出生日期
    public String comparisonBirthday;
    //比中人地址
    public String comparisonAddr;
    //消息接受名称
    public String receivedName;
    //消息接受地址
    public String currentAddr;
    //消息服务器时间
    public String msgServerTime;
    //消息接受时间
    public String msgReceivedTime;
    //相似度
    public String comparisonSimilarity;
    //比对库中人员图片地址
    public String comparisonDiagramUrl;

    //本地写入，消息是否已读（0：未读 1：已读）
    public int isRead = 0;


    public static Table createTable() {

        // 表名由定义此表的model对应的类的名称决定
        Table table = new Table(FacePushMessage.class,
                new Column("msgId").setPrimaryKey(true).setType(Column.Type.Text));

        // 设置其他表项的具体类型
        table.columns.get("isRead").setType(Column.Type.Integer);

        return table;
    }
}
