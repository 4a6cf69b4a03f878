/*
 * Declares the key name "isDebug", which implementing classes such as MyApplication inherit.
 */
package com.hikvision.facerecognition.constants;

public interface ConfigConstants {

    String isDebug = "isDebug";    //程序debug开关

}
