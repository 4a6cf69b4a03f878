package com.hikvision.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 设备信息工具
 */
public class DeviceUtil {

    /**
     * An IPv4 address, optionally followed by ":port" (the form the server address is stored in).
     */
    private static final Pattern IP_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)(:\\d{1,5})?");

    /**
     * @return true when any network is connected
     */
    public static boolean getMobileNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return the IMEI, or the Android id where the system no longer hands the IMEI out
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            id = null;
        }
        if (StringUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * @return the wlan MAC address, "" when it cannot be read
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddressFromSys(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"));
            try {
                String line = reader.readLine();
                if (StringUtils.isNotEmpty(line)) {
                    return line.trim();
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            // fall back to the WifiManager
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm != null && wm.getConnectionInfo() != null && wm.getConnectionInfo().getMacAddress() != null) {
            return wm.getConnectionInfo().getMacAddress();
        }
        return "";
    }

    public static String getUUID(Context context) {
        return UUID.randomUUID().toString();
    }

    /**
     * @param ip an IPv4 address, with or without ":port"
     */
    public static boolean isIp(String ip) {
        if (ip == null || !IP_PATTERN.matcher(ip).matches()) {
            return false;
        }
        int colon = ip.indexOf(':');
        if (colon < 0) {
            return true;
        }
        int port = Integer.parseInt(ip.substring(colon + 1));
        return port > 0 && port <= 65535;
    }

    /**
     * 密码强度: -1 empty, 0 danger (shorter than 8 or one kind of character), then one more per
     * kind of character (digits, lower case, upper case, others) up to 3.
     */
    public static int getPwdRank(String pwd) {
        if (StringUtils.isEmpty(pwd)) {
            return -1;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (char c : pwd.toCharArray()) {
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                other = true;
            }
        }
        int kinds = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        if (pwd.length() < 8 || kinds < 2) {
            return 0;
        }
        return kinds - 1;
    }
}
