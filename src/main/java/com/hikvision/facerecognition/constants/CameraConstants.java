/*
 * Holds a single shared integer constant, CAMERA_CROP, set to 200.
 */
package com.hikvision.facerecognition.constants;

public class CameraConstants {
    public static final int CAMERA_CROP=200;
}
