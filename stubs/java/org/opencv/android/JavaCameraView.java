// Stand-in for OpenCV for Android's org.opencv.android.JavaCameraView. The camera is a device: this one films a
// picture, the file named by the system property opencv.camera.picture (an even grey when none is set), as a
// 640x480 RGBA frame about 30 times a second, laid as a front camera mounted sideways delivers it.
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class JavaCameraView extends CameraBridgeViewBase {

    public static final String PICTURE_PROPERTY = "opencv.camera.picture";
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    private Thread mThread;
    private volatile boolean mStopThread;

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void connectCamera() {
        final Mat scene = filmedScene();
        mStopThread = false;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                deliverStarted(FRAME_WIDTH, FRAME_HEIGHT);
                while (!mStopThread) {
                    final Mat rgba = scene.clone();
                    deliverFrame(new CvCameraViewFrame() {
                        @Override
                        public Mat rgba() {
                            return rgba;
                        }
                    });
                    rgba.release();
                    try {
                        Thread.sleep(33);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                deliverStopped();
                scene.release();
            }
        }, "CameraWorker");
        mThread.start();
    }

    @Override
    protected void disconnectCamera() {
        mStopThread = true;
        if (mThread != null && mThread != Thread.currentThread()) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        mThread = null;
    }

    /** The picture upright at 480x640, turned a quarter anticlockwise and mirrored, as the sensor sees it. */
    private static Mat filmedScene() {
        String path = System.getProperty(PICTURE_PROPERTY);
        Mat picture = path == null ? new Mat() : Imgcodecs.imread(path);
        Mat frame = new Mat();
        if (picture.empty()) {
            frame = new Mat(FRAME_HEIGHT, FRAME_WIDTH, CvType.CV_8UC4, new Scalar(128, 128, 128, 255));
        } else {
            Imgproc.resize(picture, picture, new Size(FRAME_HEIGHT, FRAME_WIDTH));
            Core.rotate(picture, frame, Core.ROTATE_90_COUNTERCLOCKWISE);
            Core.flip(frame, frame, 1);
            Imgproc.cvtColor(frame, frame, Imgproc.COLOR_BGR2RGBA);
        }
        picture.release();
        return frame;
    }
}
