// Stand-in for OpenCV for Android's org.opencv.android.OpenCVLoader: loads the native OpenCV of the served
// org.openpnp:opencv (Linux x86_64 and ARMv8) in place of the Android build's libopencv_java.
package org.opencv.android;

import android.util.Log;

public class OpenCVLoader {

    /** 加载本地 OpenCV 库，成功返回 true */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            Log.e("OpenCVLoader", "OpenCV native library not loaded", e);
            return false;
        }
    }
}
