/*
 * Holds a database name prefix ending in an underscore, and the database version number.
 */
package com.hikvision.facerecognition.constants;

public interface DataBaseConstants {

    String DATA_BASE_NAME = "face_database_"; //数据库名
    int DATA_BASE_VERSION = 1; //数据库版本号
}
