// Stand-in for OpenCV for Android's camera view (a device): once enabled it hands its listener camera frames,
// made from the picture the device's front camera sees (setScene), or a grey frame when it sees nothing.
package org.opencv.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;

public class CameraBridgeViewBase extends SurfaceView {

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        /**
         * This stub ignores the Mat returned here, whereas OpenCV draws it on the view's surface.
         */
        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    public static final int FRAME_WIDTH = 640;
    public static final int FRAME_HEIGHT = 480;

    private static volatile Bitmap scene;

    private CvCameraViewListener2 listener;
    private int cameraIndex = -1;
    private volatile Thread frameThread;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** What the device's camera sees from now on (null: nothing). */
    public static void setScene(Bitmap picture) {
        scene = picture;
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    /**
     * Overrides Android's View.isEnabled, which reports the view's enabled flag; here it tells
     * only whether the frame thread is running.
     */
    public boolean isEnabled() {
        return frameThread != null;
    }

    /**
     * Unlike OpenCV, which opens a camera once the surface exists, this stub starts its own thread
     * at once, at a fixed 640x480 and a 66 ms pause per frame; without a listener it does nothing.
     */
    public synchronized void enableView() {
        if (frameThread != null || listener == null) {
            return;
        }
        final CvCameraViewListener2 l = listener;
        frameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                l.onCameraViewStarted(FRAME_WIDTH, FRAME_HEIGHT);
                while (frameThread == Thread.currentThread()) {
                    final Mat rgba = frame();
                    l.onCameraFrame(new CvCameraViewFrame() {
                        @Override
                        public Mat rgba() {
                            return rgba;
                        }

                        @Override
                        public Mat gray() {
                            Mat gray = new Mat();
                            org.opencv.imgproc.Imgproc.cvtColor(rgba, gray, org.opencv.imgproc.Imgproc.COLOR_RGBA2GRAY);
                            return gray;
                        }
                    });
                    try {
                        Thread.sleep(66);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                l.onCameraViewStopped();
            }
        }, "CameraBridgeViewBase");
        frameThread.setDaemon(true);
        frameThread.start();
    }

    public synchronized void disableView() {
        Thread thread = frameThread;
        frameThread = null;
        if (thread != null && thread != Thread.currentThread()) {
            thread.interrupt();
            try {
                thread.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private static Mat frame() {
        Bitmap picture = scene;
        if (picture == null) {
            return new Mat(FRAME_HEIGHT, FRAME_WIDTH, CvType.CV_8UC4, new Scalar(128, 128, 128, 255));
        }
        // The phone is held upright: the scene fills a portrait view, which the front camera's sensor (mounted at
        // 270 degrees) delivers turned a quarter turn clockwise, as a landscape frame.
        Bitmap scaled = Bitmap.createScaledBitmap(picture, FRAME_HEIGHT, FRAME_WIDTH, true);
        int[] pixels = new int[FRAME_WIDTH * FRAME_HEIGHT];
        scaled.getPixels(pixels, 0, FRAME_HEIGHT, 0, 0, FRAME_HEIGHT, FRAME_WIDTH);
        byte[] data = new byte[pixels.length * 4];
        for (int r = 0; r < FRAME_HEIGHT; r++) {
            for (int c = 0; c < FRAME_WIDTH; c++) {
                int pixel = pixels[(FRAME_WIDTH - 1 - c) * FRAME_HEIGHT + r];
                int i = r * FRAME_WIDTH + c;
                data[i * 4] = (byte) (pixel >> 16);
                data[i * 4 + 1] = (byte) (pixel >> 8);
                data[i * 4 + 2] = (byte) pixel;
                data[i * 4 + 3] = (byte) (pixel >> 24);
            }
        }
        Mat mat = new Mat(FRAME_HEIGHT, FRAME_WIDTH, CvType.CV_8UC4);
        mat.put(0, 0, data);
        return mat;
    }
}
