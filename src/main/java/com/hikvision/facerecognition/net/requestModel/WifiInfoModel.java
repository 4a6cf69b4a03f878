/*
 * Carries a list of SaveWifiInfoBean records plus the inherited version and device fields.
 */
package com.hikvision.facerecognition.net.requestModel;

import com.hikvision.facerecognition.net.jsonbean.SaveWifiInfoBean;

import java.util.List;

public class WifiInfoModel extends BaseRequestModel{
    public List<SaveWifiInfoBean> wifiInfos;
}
