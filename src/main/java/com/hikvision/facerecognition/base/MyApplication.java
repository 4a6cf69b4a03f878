/*
 * Holds app-wide state. onCreate stores the instance for getInstance, loads the saved language
 * flag from preferences and applies it, records the start time and registers the WeChat API
 * client. Other code reads the login response, storage server address, device identifiers,
 * location and temporary face-login details through this one instance. Of the instance fields,
 * only the face-login flag is read and written under a lock.
 */
package com.hikvision.facerecognition.base;

import android.location.Location;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.hikvision.facerecognition.constants.ConfigConstants;
import com.hikvision.facerecognition.net.constants.UrlConstants;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.utils.LanguageUtil;
import com.hikvision.facerecognition.utils.LocationUtils;
import com.hikvision.facerecognition.utils.PrefInfoUtil;
import com.hikvision.facerecognition.utils.PropertiesUtil;
import com.hikvision.util.DeviceUtil;
import com.hikvision.util.StringUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends MultiDexApplication implements ConfigConstants, UrlConstants {

    private static final String TAG = MyApplication.class.getSimpleName();

    private LoginResponseBean loginResponseModel;
    private PropertiesUtil properties;
    private boolean isChinese;
    public long appStartTime;

    /**
     * Written in onCreate and read through getInstance, which returns null until onCreate has run.
     */
    private static volatile MyApplication myApplication;

    private boolean startCheckGps = false;
    private boolean hasDoFaceLogin = false;
    private Object lockObj = new Object();
    private String tmpUserName,tmpPassword,tmpFaceBase64;
    /**
     * checkBytesVarify accepts this only when it is non-null and holds exactly 32 bytes; setCipher
     * stores the array reference as passed.
     */
    private byte[] cipher = null;
    private String plain = "YOUR_PLAIN_TEXT_PLACEHOLDER_0032";


    private Location location;

    //微信
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Static so that getIWXApi can return the client registered in onCreate without an instance;
     * it is null before that.
     */
    private static IWXAPI wxApi;
    private boolean bindMac;


    @Override
    public void onCreate() {
        super.onCreate();

        myApplication = this;
        // The flag is read before LanguageUtil applies it, so the stored choice takes effect at
        // launch.
        isChinese = PrefInfoUtil.getIsChinese(this);
        LanguageUtil.setLanguage(this, isChinese);
        appStartTime = System.currentTimeMillis();
        regToWx();
    }

    private void regToWx() {
        wxApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        wxApi.registerApp(APP_ID);
    }

    public static synchronized MyApplication getInstance() {
        return myApplication;
    }

    public static IWXAPI getIWXApi() {
        return wxApi;
    }


    public LoginResponseBean getLoginResponseInfo() {
        return loginResponseModel;
    }

    public void setLoginResultInfo(LoginResponseBean loginResponseModel) {
        this.loginResponseModel = loginResponseModel;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }


    /**
     * Builds "ip:port" from the login bean. setLoginResultInfo must have stored a non-null bean
     * before this is called, because the bean's fields are read directly.
     */
    public String getStorageIpAddress () {
        String storageIP = getLoginResponseInfo().storageIP;
        String storagePort = getLoginResponseInfo().storagePort;
        return storageIP + ":" + storagePort;
    }

    public String getStorageUrl (String pictureURL) {
        return pictureURL;
    }


    public String getStroageUrlForFaceSearch (String pictureURL) {
        String storageIP = getLoginResponseInfo().storageIP;
        String storagePort = getLoginResponseInfo().storagePort;
        String ip = storageIP + ":" + storagePort;
        return String.format("http://%s%s", ip, pictureURL);
    }


    /**
     * Reads the value cached in preferences. When that value is empty, it asks DeviceUtil and
     * writes the result back, so later calls skip the system lookup.
     */
    public String getMacAddress () {
        String address = PrefInfoUtil.getlocalMacAddress(this);
        if (StringUtils.isEmpty(address))
        {
            address = DeviceUtil.getMacAddressFromSys(this);
            PrefInfoUtil.setlocalMacAddress(this, address);
        }
        return address;
    }

    /**
     * Uses the same cache-then-fill pattern as getMacAddress, with DeviceUtil.getUUID as the
     * source.
     */
    public String getUUID () {
        String uuid = PrefInfoUtil.getLocalUUID(this);
        if (StringUtils.isEmpty(uuid))
        {
            uuid = DeviceUtil.getUUID(this);
            PrefInfoUtil.setLocalUUID(this, uuid);
        }
        return uuid;
    }


    public boolean isChinese() {
        return isChinese;
    }

    public void setChinese(boolean chinese) {
        // Parsed as (!isChinese) == chinese, which is true only when the new value differs, so
        // preferences are written only on a real change. For example, false to true writes, while
        // true to true does nothing.
        if (!isChinese == chinese)
        {
            isChinese = chinese;
            PrefInfoUtil.setIsChinese(this, chinese);
        }

    }

    public void setLocation(Location location) {
        this.location = location;
        // location must be non-null here, since its coordinates are logged immediately.
        Log.e("locdebug", "Location:"+location.getLatitude()+", "+location.getLongitude());
    }
    public Location getLocation() {
        // A cached fix that LocationUtils judges too old is dropped. A missing fix is replaced by
        // a fresh LocationUtils.getLocation result, which is then cached for later calls.
        if (LocationUtils.isLocationTooOld(location))
            location = null;
        if (location == null) {
            location = LocationUtils.getLocation();
        }
        return location;
    }


    public boolean isStartCheckGps() {
        return startCheckGps;
    }

    public void setStartCheckGps(boolean startCheckGps) {
        this.startCheckGps = startCheckGps;
    }

    public void setFaceLoginState(boolean state) {
        // Guarded by lockObj so that a flag set on one thread is seen by getFaceLoginState on
        // another.
        synchronized (lockObj) {
            hasDoFaceLogin = state;
        }
    }

    public boolean getFaceLoginState() {
        synchronized (lockObj) {
            return hasDoFaceLogin;
        }
    }

    public void setTmpFaceLoginInfo(String name, String pwd, String faceBase64) {
        tmpUserName=name;
        tmpPassword=pwd;
        tmpFaceBase64=faceBase64;
    }

    public String getTmpName() {
        // A null field becomes "", so callers get a non-null string even before
        // setTmpFaceLoginInfo runs.
        return tmpUserName != null ? tmpUserName : "";
    }
    public String getTmpPwd() {
        return tmpPassword != null ? tmpPassword : "";
    }
    public String getTmpFace() {
        return tmpFaceBase64 != null ? tmpFaceBase64 : "";
    }

    public boolean checkBytesVarify() {
        return cipher != null && cipher.length == 32;
    }


    public void setCipher(byte[] cipher) {
        this.cipher = cipher;
    }
    public byte[] getCipherBytes() {
        return cipher;
    }
    public byte[] getPlainBytes() {
        // Encodes with the platform default charset.
        return plain.getBytes();
    }
    public String getPlain() {
        return plain;
    }

    public boolean isBindMac() {
        return bindMac;
    }

    public void setBindMac(boolean bindMac) {
        this.bindMac = bindMac;
    }
}
