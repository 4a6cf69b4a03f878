// Stand-in for OpenCV for Android's org.opencv.android.LoaderCallbackInterface (the native library loader's callback).
package org.opencv.android;

public interface LoaderCallbackInterface {
    /** OpenCV 本地库已加载 */
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
