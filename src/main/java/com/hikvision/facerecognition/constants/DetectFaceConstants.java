/*
 * String result codes "1" to "7" for a face-detection step; each value is distinct, so a result
 * can be told apart by plain string comparison.
 */
package com.hikvision.facerecognition.constants;

public interface DetectFaceConstants {

    String PIC_TO_BIG = "1";  //图片太大；
    String CAN_NOT_FIND_FACE = "2";         //未能检测到人脸
    String FILE_NOT_EXISTI = "3";          //文件不存在
    String EXCEPTION = "4";  //程序异常
    String NO_FACE_OR_HAVE_MORE_THAN_ONE_FACE = "5";  //请选择一张包含人脸的照片!
    String HAVE_MORE_THAN_ONE_FACE = "6";  //照片中有多张人脸,请重新选择!
    String HAVE_ONLY_ONE_FACE = "7";    //照片已检测到人脸

}
