/*
 * Holds the credentials SplashActivity parses from the launch intent's JSON.
 */
package com.hikvision.facerecognition.ui.activity;

class UserInfo {
    public String userid;
    public String username;
    public String password;
}
