package com.hikvision.facerecognition.utils;

import com.hikvision.util.DeviceUtil;

/**
 * 密码强度检测
 */
public class UpdatePwdPanel {

    /**
     * @return -1 for an empty password, 0 (risky) when it holds the user name, else the rank of
     *         DeviceUtil.getPwdRank: 0 risky, 1 weak, 2 medium, 3 strong
     */
    public int getPwdRank(String pwd, String userName) {
        if (pwd != null && !pwd.isEmpty() && userName != null && !userName.isEmpty()
                && pwd.toLowerCase().contains(userName.toLowerCase())) {
            return 0;
        }
        return DeviceUtil.getPwdRank(pwd);
    }
}
