/*
 * Upload payload for one Wi-Fi record. Latitude and longitude travel as strings, time is a long,
 * and wifiInfo holds a ScanInfo.
 */
package com.hikvision.facerecognition.net.jsonbean;

/**
 * Description: 上传wifi bean
 */

public class SaveWifiInfoBean {
    public String userName;
    public String latitude;
    public String longitude;
    public String BSSID;
    public String IMEI;
    public String SSID;
    public long time;
    public ScanInfo wifiInfo;
}
