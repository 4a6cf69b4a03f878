/*
 * Data holder for one face library entry, with a flag marking whether the user chose it.
 */
package com.hikvision.facerecognition.bean;

public class FaceLib {

    public String listLibName;
    public String describe;
    public int listLibId;
    public int humanCount;
    public int typeId;
    public boolean isChoosen = false;    //是否选择该人脸库

}
