// Stand-in for OpenCV for Android's loader callback interface (the Android SDK part of OpenCV is not served).
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 255;

    void onManagerConnected(int status);
}
