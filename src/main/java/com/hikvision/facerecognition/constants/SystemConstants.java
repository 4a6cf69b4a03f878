/*
 * Directory and file names for app storage and logs, a few data keys, and the hash algorithm
 * choice. EncryptType maps each constant to a standard Java algorithm name.
 */
package com.hikvision.facerecognition.constants;

public interface SystemConstants {

    //加密方式 MD5,SHA-256
    enum EncryptType {
        MD5("MD5"),
        SHA256("SHA-256");

        public String value;

        EncryptType (String value) {
            this.value = value;
        }

    }

    String APP_BASE_DIR_NAME = "HikvisionFaceRecognition";
    /**
     * Evaluated once from the SHA256 enum constant, giving "SHA-256".
     */
    String CURRENT_ENCRYPT_TYPE = EncryptType.SHA256.value;

    String IMAGE_CACHE_DIR_NAME = "ImageCacheDir";
    String IMAGE_LOADER_CACHE_DIR_NAME = "ImageLoaderCacheDir";

    String INFO_AQU_LOG_DIR_NAME = "infoAcquisition.log";

    String NETWORK_CACHE_DIR_NAME = "appNetworkCache";
    String APP_OPERATION_LOG_DIR_NAME = "appOperation";
    String APP_LOG_ERROR_DIR_NAME = "appLogerror";
    String USER_OPERATION_LOG_DIR_NAME = "userOperation";

    String WIFI_INFO_LOG_DIR_NAME = "wifiInfos.log";


    String SUSPECT_LIST = "suspect_list";
    String LIST_POSITION_TO_PAGE = "page";
    String SHOW_SIMILARITY = "show_similarity";

}
