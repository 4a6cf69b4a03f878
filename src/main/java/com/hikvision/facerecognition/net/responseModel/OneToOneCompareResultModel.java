/*
 * Result of a one-to-one face comparison; errorCode starts at -1 until filled.
 */
package com.hikvision.facerecognition.net.responseModel;

public class OneToOneCompareResultModel {
    public int errorCode=-1;
    public int IsSameMan;
    public String errorMsg;
    public String imgUrlOne;
    public String imgUrlTwo;
    public String similarity;

}
