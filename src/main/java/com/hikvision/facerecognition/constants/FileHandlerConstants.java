/*
 * Distinct integer codes 1 to 7 for the outcomes of compressing an image file and detecting a face
 * in it, so one handler can tell each outcome apart.
 */
package com.hikvision.facerecognition.constants;

public interface FileHandlerConstants {

    int HANDLE_COMPRESS_FILE = 1;             //文件进行压缩；
    int HANDLE_COMPRESS_FILE_FAILED = 2;         //文件压缩失败
    int HANDLE_COMPRESS_FILE_TOO_BIG = 3;           //文件太大
    int HANDLE_COMPRESS_FILE_TOO_SMALL= 4;          //文件太小
    int HANDLE_COMPRESS_FILE_NOT_EXIST = 5;  //文件不存在
    int HANDLE_DETECT_FACE_SUCCESS = 6;  //检测到人脸
    int HANDLE_DETECT_FACE_FAILED = 7;  //未能检测到人脸

}
