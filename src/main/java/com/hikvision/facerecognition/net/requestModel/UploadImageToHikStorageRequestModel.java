/*
 * Holds the local image file to upload, with no version fields.
 */
package com.hikvision.facerecognition.net.requestModel;

import java.io.File;

public class UploadImageToHikStorageRequestModel {

    public File imageFile;
}
