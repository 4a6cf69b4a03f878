// Stand-in for OpenCV for Android's JavaCameraView, the camera view the face-login layout uses (a device).
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;

public class JavaCameraView extends CameraBridgeViewBase {

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
