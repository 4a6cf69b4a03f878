/*
 * Codes and Chinese display labels for credential types, library types and sex. The sex and
 * credential codes (1, 2, 0, -1) match those in FaceInfoConstants, so both sets must be changed
 * together.
 */
package com.hikvision.facerecognition.constants;

public interface UserSettingConstants {
    /**
     * Label shown for the default code -1, which means no restriction.
     */
    String DEFAULT_CREDENTIALCARD_STR = "无限制";
    int DEFAULT_CREDENTIALCARD = -1;
    int CREDENTIALCARD_ID = 1;
    int CREDENTIALCARD_POLICE = 2;
    int CREDENTIALCARD_UNKNOW = 0;
    int BLACKLSIT_LIB = 2;
    int STATIC_LIB = 3;

    int UNKNOW_SEX = 0;
    int MAN=1;
    int WOMAN=2;
    int DEFAULT_SEX=-1;

    String CREDENTIALCARD_ID_STR="身份证";
    String CREDENTIALCARD_POLICE_STR="警官证";
    String CREDENTIALCARD_UNKNOW_STR="未知";

    String WOMAN_STR = "女";
    String MAN_STR = "男";
    String UNKNOW_SEX_STR = "未知";
}
