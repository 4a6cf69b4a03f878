// Stand-in for OpenCV for Android's org.opencv.android.CameraBridgeViewBase: a camera preview view that, once
// enabled, hands each camera frame to its listener; subclasses are the camera (see JavaCameraView).
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView {

    public static final int CAMERA_ID_ANY = -1;
    public static final int CAMERA_ID_BACK = 99;
    public static final int CAMERA_ID_FRONT = 98;

    protected int mCameraIndex = CAMERA_ID_ANY;
    private CvCameraViewListener2 mListener;
    private boolean mEnabled;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        /** 返回要显示的画面 */
        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public interface CvCameraViewFrame {
        /** RGBA 四通道画面 */
        Mat rgba();
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    /** 选择摄像头：CAMERA_ID_FRONT、CAMERA_ID_BACK 或 CAMERA_ID_ANY */
    public void setCameraIndex(int cameraIndex) {
        mCameraIndex = cameraIndex;
    }

    /** 打开摄像头，开始向监听者送帧 */
    public synchronized void enableView() {
        if (!mEnabled) {
            mEnabled = true;
            connectCamera();
        }
    }

    /** 关闭摄像头，停止送帧 */
    public synchronized void disableView() {
        if (mEnabled) {
            mEnabled = false;
            disconnectCamera();
        }
    }

    /** Starts the camera; frames then go to deliverFrame, between deliverStarted and deliverStopped. */
    protected abstract void connectCamera();

    /** Stops the camera and returns once no more frames come. */
    protected abstract void disconnectCamera();

    protected void deliverStarted(int width, int height) {
        if (mListener != null) {
            mListener.onCameraViewStarted(width, height);
        }
    }

    protected Mat deliverFrame(CvCameraViewFrame frame) {
        return mListener != null ? mListener.onCameraFrame(frame) : frame.rgba();
    }

    protected void deliverStopped() {
        if (mListener != null) {
            mListener.onCameraViewStopped();
        }
    }
}
