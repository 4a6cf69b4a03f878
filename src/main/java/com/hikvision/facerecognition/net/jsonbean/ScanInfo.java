/*
 * Mutable public fields for one scanned Wi-Fi access point, with no logic; level and frequency
 * read 0 until assigned.
 */
package com.hikvision.facerecognition.net.jsonbean;

/**
 * Description: 一条wifi扫描结果
 */

public class ScanInfo {
    public String SSID;
    public String BSSID;
    public String capabilities;
    public int level;
    public int frequency;
}
