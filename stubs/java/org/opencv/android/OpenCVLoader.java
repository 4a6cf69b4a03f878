// Stand-in for OpenCV for Android's loader: loads the native OpenCV of the served org.openpnp:opencv package.
package org.opencv.android;

public class OpenCVLoader {

    private static boolean loaded;

    /** @return true once the native OpenCV library is loaded */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                loaded = false;
            }
        }
        return loaded;
    }
}
