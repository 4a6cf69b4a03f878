/*
 * Integer codes for sex and for credential type. In both groups, 0 marks unknown and -1 marks no
 * restriction, and the same values appear in UserSettingConstants.
 */
package com.hikvision.facerecognition.constants;

public class FaceInfoConstants {
    public static final int SEX_MAN = 1; //男
    public static final int SEX_WOMAN = 2; //女
    public static final int SEX_UNKNOWN= 0; //未知
    public static final int SEX_NO_DISTRICT = -1;  //不作限制
    public static final int CREDENTIAL_TYPE_ID = 1; //身份证
    public static final int CREDENTIAL_TYPE_POLICE_CARD = 2; //警官证
    public static final int CREDENTIAL_TYPE_UNKNOWN = 0;  //未知
    public static final int CREDENTIAL_TYPE_NO_DISTRICT = -1; //不作限制
}
