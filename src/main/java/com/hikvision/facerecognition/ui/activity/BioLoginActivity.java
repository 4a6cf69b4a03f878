/*
 * Runs a camera-based face liveness check that has to pass before login completes. Each resume
 * runs a key step, using either bytes the application already holds or a SocketUtil request. When
 * that step succeeds, handleResponse copies the face detection model out of the raw resources,
 * loads it into FaceSDK and turns on the OpenCV camera view. Each preview frame is rotated and
 * passed to the detector, and a single detected face is checked against an on-screen guide square
 * mapped into frame coordinates. Once the face has been held in place long enough, a crop is kept
 * and motion stages 0, 3 and 4 are stepped through with prompts; success in stage 4 saves the crop
 * as a JPEG and moves on with the user name, password and the image in Base64.
 */
package com.hikvision.facerecognition.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.enc.VCADCPLib;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.net.jsonbean.LoginResponseBean;
import com.hikvision.facerecognition.utils.CommonUtils;
import com.hikvision.facerecognition.utils.ImageUtil;
import com.hikvision.facerecognition.utils.LocalFileUtil;
import com.hikvision.facerecognition.utils.Redirect;
import com.hikvision.toast.CustomToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.zendeza.FaceSDK;
import org.zendeza.SocketUtil;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.highgui.Highgui;
import org.opencv.imgproc.Imgproc;

/**
 * Acts as its own camera frame listener and as the SocketUtil callback, so key results and frames
 * both come back into this class.
 */
public class BioLoginActivity extends BaseActivity implements IntentConstants,
		CameraBridgeViewBase.CvCameraViewListener2, SocketUtil.Callback {

	RelativeLayout rlRoot;
	TextView tvTips;
	ImageView ivCenter;
	public static final int JAVA_DETECTOR = 0;
	public static final int NATIVE_DETECTOR = 1;
	private boolean hasReleaseFaceSDK = false;
    private File detectModelFile;
    private FaceSDK mNativeFaceSDK;
	private Mat mRgba;
	private Mat mGray;
	private Mat image;
	/**
	 * Filled by getDetectedFaces; onCameraFrame reads indices 0 to 3 as x, y, width and height of
	 * the first face.
	 */
	private float[] faces;
	private float[] landmarks;
	private float[] pose;

	// 稳定多少帧后抓拍图片
	private static final int stableFrameNum = 10;
	/**
	 * Counts in-window frames up to stableFrameNum; -1 means the crop has been taken and counting
	 * has stopped.
	 */
	private int faceFrameNum = 0;
	/**
	 * Guards faceInWin, which lets each stage prompt be posted only once each time the face enters
	 * the window.
	 */
	private Object lockFaceState = new Object();
	private boolean faceInWin = false;

	/**
	 * Guide square in screen pixels; convertRect maps it into frame pixels on every frame.
	 */
	private Rect centerRect;
	private float ratio;
	private Mat result;
	private File faceFile;

	private static final Scalar FACE_RECT_COLOR = new Scalar(0, 255, 0, 255);
	private CameraBridgeViewBase mOpenCvCameraView;
	private int screenWidth, screenHeight;
	private int faceSize = 0;
	private LoginResponseBean responseBean = new LoginResponseBean();
	private int hr = 0;
	/**
	 * Detector stage: 0, then 3 (blink), then 4 (open mouth); each change is passed on to FaceSDK
	 * through setMotion.
	 */
	public int motion_type = 0;
	private String userName;
	private String password;

	VCADCPLib vca;
	/**
	 * onResume calls this directly with SUCCESS, so any status other than SUCCESS only arrives
	 * through the base class.
	 */
	private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(
			BioLoginActivity.this) {
		@Override
		public void onManagerConnected(int status) {
			switch (status) {
			case LoaderCallbackInterface.SUCCESS: {
				vca = new VCADCPLib();
				// When the application already holds verified bytes, the network request is
				// skipped and handleResponse runs at once.
				if (MyApplication.getInstance().checkBytesVarify()) {
					handleResponse(MyApplication.getInstance().getPlainBytes(),
							MyApplication.getInstance().getCipherBytes());
				} else {
					// The reply comes back through handleResponse or handleError on this activity.
					byte[] vcabyte = vca.VcaecptGetKey();
					SocketUtil util = new SocketUtil();
					util.setCallback(BioLoginActivity.this);
					util.test(vcabyte);
				}
				break;
			}
			default: {
				super.onManagerConnected(status);
				break;
			}
			}
		}
	};

	@Override
	protected void onSaveState(Bundle currentState) {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_bio_login);
		mOpenCvCameraView = (CameraBridgeViewBase) findViewById(R.id.svCamera);
		mOpenCvCameraView.setCvCameraViewListener(this);
		// 98: 前置摄像头
		mOpenCvCameraView.setCameraIndex(98);
		tvTips = (TextView) findViewById(R.id.tvTips);
		rlRoot = (RelativeLayout) findViewById(R.id.rlRoot);
		ivCenter = (ImageView) findViewById(R.id.ivCenter);
		ratio = (float) CommonUtils.getScreenWidth(this)
				/ (float) CommonUtils.getScreenHeight(this);
		screenWidth = CommonUtils.getScreenWidth(this);
		screenHeight = CommonUtils.getScreenHeight(this);
		ViewGroup.LayoutParams lp = ivCenter.getLayoutParams();
		lp.width = screenWidth;
		// Keeps the guide image at a 36:49 ratio; for example, a width of 1080 gives a height of
		// 1470.
		lp.height = lp.width * 49 / 36;
		ivCenter.setLayoutParams(lp);
		initCenterRect(lp.width, lp.height);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		userName = intent.getStringExtra(USER_NAME);
		password = intent.getStringExtra(PASSWORD);
	}

	@Override
	protected void initInfo(Bundle savedInstanceState) {
	}

	/**
	 * Builds a square of side width*55/72, centred horizontally, placed 36dp plus 92/490 of the
	 * height from the top. For 1080 by 1470: side 825, left 127, right 953, top 36dp+276.
	 */
	private void initCenterRect(int width, int height) {
		centerRect = new Rect();
		int rectWith = width * 55 / 72;
		centerRect.left = (width - rectWith) / 2;
		centerRect.right = width - centerRect.left;
		centerRect.top = CommonUtils.dip2px(this,36) + height * 92 / 490;
		centerRect.bottom = centerRect.top + rectWith;
	}

	private void doFaceLogin() {
		// Whichever call reaches this first sets the application flag, so later calls from queued
		// frames do nothing.
		if (!MyApplication.getInstance().getFaceLoginState()) {
			MyApplication.getInstance().setFaceLoginState(true);
			String faceBase64 = ImageUtil.encodeBase64(faceFile);
			MyApplication.getInstance().setTmpFaceLoginInfo(userName, password,
					faceBase64);
			Redirect.startDetail(BioLoginActivity.this);
			finish();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops frames; the next onResume turns the view back on through handleResponse.
		if (mOpenCvCameraView != null)
			mOpenCvCameraView.disableView();
	}

	@Override
	public void onResume() {
		super.onResume();
		faceFrameNum = 0;
		// The detector starts again at motion 0 below, so the steps start again from the first.
		motion_type = 0;
		// Every resume repeats the key step, the model copy and FaceSDK init.
		mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mOpenCvCameraView.disableView();
	}

	public void onCameraViewStarted(int width, int height) {
		mGray = new Mat();
		mRgba = new Mat();
		image = new Mat();
		result = new Mat();
	}

	public void onCameraViewStopped() {
		mGray.release();
		mRgba.release();
		image.release();
		result.release();
	}

	// 交换x/y坐标，并将y按宽度w翻转
	public org.opencv.core.Point convertPoint(double x, double y, int w, int h) {
		int x_n = (int) (y);
		int y_n = (int) (x);

		int h_n = w;
		y_n = h_n - 1 - y_n;

		org.opencv.core.Point p = new org.opencv.core.Point();
		p.x = x_n;
		p.y = y_n;
		return p;
	}

	private void setFaceState(boolean state) {
		synchronized (lockFaceState) {
			faceInWin = state;
		}
	}

	private boolean getFaceState() {
		synchronized (lockFaceState) {
			return faceInWin;
		}
	}

	/**
	 * Runs on the camera thread, so every text change is posted with runOnUiThread. It returns the
	 * mirrored mRgba, not the rotated frame.
	 */
	public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
		mRgba = inputFrame.rgba();

		// Flip code 1 mirrors around the vertical axis; the rotation that follows swaps width and
		// height for detection.
		Core.flip(mRgba, mRgba, 1);
		Mat frame = new Mat();
		Core.transpose(mRgba, frame);
		Core.flip(frame, frame, 1); // 转置后水平翻转，即顺时针旋转90度
		// After conversion there are three bytes per pixel, which sets the size of image_data.
		Imgproc.cvtColor(frame, frame, Imgproc.COLOR_RGBA2BGR);

		int w_img = frame.cols();
		int h_img = frame.rows();

		// use the FaceSDK to detect face
		byte[] image_data = new byte[(int) (frame.total() * frame.channels())];
		frame.get(0, 0, image_data);
		// A flag of 1 is taken to mean that the current motion stage has passed.
		int flag = mNativeFaceSDK.detect(image_data, w_img, h_img);

		// get detected face number
		int face_num = mNativeFaceSDK.getDetectedFaces(faces);
		// Zero faces or several faces leave the counters and prompts as they are.
		if (face_num == 1) {
			org.opencv.core.Rect resultRect = convertRect(centerRect, w_img,
					h_img);
			int ltx = (int) faces[0];
			// Right and bottom edges are inclusive, hence the -1.
			int rbx = (int) (faces[0] + faces[2] - 1);
			int lty = (int) faces[1];
			int rby = (int) (faces[1] + faces[3] - 1);
			int winLtx = resultRect.x;
			int winLty = resultRect.y;
			int winRbx = resultRect.x + resultRect.width;
			int winRby = resultRect.y + resultRect.height;

			// 人脸不在框内
			if (!(ltx - 10 > winLtx && lty - 10 > winLty && rbx + 10 < winRbx && rby + 10 < winRby)) {
				setFaceState(false);
				// During blink and mouth stages the counter is kept, so a face leaving the window
				// does not force a new crop.
				if (motion_type != 3 && motion_type != 4) {
					faceFrameNum = 0;
				}
				runOnUiThread(new Runnable() {
					public void run() {
						tvTips.setText(R.string.pls_put_face_in_rect);
					}
				});
			} else {
				switch (motion_type) {
				case 0:
					// faceInWin is false after the face leaves, so the prompt is posted again when
					// it comes back.
					if (!getFaceState()) {
						runOnUiThread(new Runnable() {
							public void run() {
								tvTips.setText(R.string.prepare_face_detect);
							}
						});
						setFaceState(true);
					}
					break;
				case 3:
					if (!getFaceState()) {
						runOnUiThread(new Runnable() {
							public void run() {
								tvTips.setText(R.string.pls_blink_eyes);
							}
						});
						setFaceState(true);
					}
					break;
				case 4:
					if (!getFaceState()) {
						runOnUiThread(new Runnable() {
							public void run() {
								tvTips.setText(R.string.pls_open_mouth);
							}
						});
						setFaceState(true);
					}
					break;
				}
				// -1 is sticky, so the counter never moves past the capture point.
				if (faceFrameNum != -1) {
					faceFrameNum++;
				}
				// On the tenth in-window frame, the guide region of the rotated frame is kept as
				// result. Earlier frames return here, before flag is looked at, so no stage can
				// advance before a crop exists.
				if (faceFrameNum == stableFrameNum) {
					result = new Mat(frame, resultRect);
					faceFrameNum = -1;
					faceSize = rbx - ltx;
				} else if (faceFrameNum != -1) {
					frame.release();
					return mRgba;
				}
				if (flag == 1) {
					int i = rbx - ltx;
					if (motion_type == 3) {
						motion_type = 4;
						mNativeFaceSDK.setMotion(motion_type);
						runOnUiThread(new Runnable() {
							public void run() {
								tvTips.setText(R.string.blink_eyes_success_and_open_mouth);
							}
						});
					} else if (motion_type == 0) {
						motion_type = 3;
						mNativeFaceSDK.setMotion(motion_type);
						runOnUiThread(new Runnable() {
							public void run() {
								tvTips.setText(R.string.start_detect_and_pls_blink_eyes);
							}
						});
					} else {
						// Stage 4 success: the crop is saved only while no face login is under
						// way.
						if (!MyApplication.getInstance().getFaceLoginState()) {
							// The millisecond timestamp keeps each capture's file name distinct.
							File file = new File(LocalFileUtil.getInstance(
									MyApplication.getInstance())
									.getImageCacheFilesDir()
									+ File.separator
									+ "bio_upload_image_"
									+ System.currentTimeMillis() + ".jpg");
							// Writes the crop taken at capture time, not the current frame.
							boolean success = Highgui.imwrite(
									file.getAbsolutePath(), result);
							if (success) {
								faceFile = file;
								runOnUiThread(new Runnable() {
									public void run() {
										doFaceLogin();
									}
								});
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										CustomToast
												.showToast(
														getApplicationContext(),
														getString(R.string.save_pic_failed_relogin));
										// A failed save sends the user back to the login screen.
										Redirect.startLogin(BioLoginActivity.this);
										finish();
									}
								});
							}
						}
					}
				}
			}
		}

		// The crop taken from frame keeps its own reference to the pixels.
		frame.release();
		return mRgba;
	}

	/**
	 * android.graphics.Rect（屏幕坐标） -> org.opencv.core.Rect（预览帧坐标）
	 */
	private org.opencv.core.Rect convertRect(Rect rect, int width, int height) {
		org.opencv.core.Rect result = new org.opencv.core.Rect();
		int sw = CommonUtils.getScreenWidth(this);
		int sh = CommonUtils.getScreenHeight(this);

		// 摄像头预览
		int pw = width;
		int ph = height;

		float ratioW = pw / (float) sw;
		float ratioH = ph / (float) sh;

		result.x = (int) (rect.left * ratioW);
		result.y = (int) (rect.top * ratioH);

		result.width = (int) (rect.right * ratioW) - (int) (rect.left * ratioW);
		result.height = (int) (rect.bottom * ratioH)
				- (int) (rect.top * ratioH);

		return result;
	}

	static {
		// Loads OpenCV's native libraries when the class is loaded, which is why onResume can call
		// the loader callback directly.
		if (!OpenCVLoader.initDebug()) {
		}
	}

	@Override
	public void handleResponse(byte[] plain, byte[] cipher) {
		hr = vca.VcaSetInfo(plain, cipher, 32);
		// Any value of hr other than 1 takes the toast branch, and the camera stays off.
		if (hr == 1) {
			try {
				// FaceSDK.init takes a file path, so the raw model is first copied into a private
				// app directory.
				File modelDir = getDir("models", Context.MODE_PRIVATE);
				byte buffer[] = new byte[4096];
				int read_size = 0;
				InputStream is;

				is = this.getResources().openRawResource(R.raw.facedetection);
				detectModelFile = new File(modelDir, "face_detection.bin");
				FileOutputStream os = null;
				try {
					os = new FileOutputStream(detectModelFile);
					while ((read_size = is.read(buffer)) != -1)
						os.write(buffer, 0, read_size);
				} finally {
					is.close();
					if (os != null)
						os.close();
				}

				mNativeFaceSDK = FaceSDK.getInstance();
				Log.e("facelog", "init");
				mNativeFaceSDK.init(detectModelFile.getAbsolutePath());
				mNativeFaceSDK.setMotion(0);
				// The copy is removed right after init, and the next resume writes it again.
				detectModelFile.delete();
				modelDir.delete();

				// Room for 100 faces at four floats each.
				faces = new float[4 * 100];
				landmarks = new float[68 * 2];
				pose = new float[3];
			} catch (IOException e) {
				e.printStackTrace();
				// Without the model there is no detector, so the camera stays off.
				return;
			}
			// The camera is turned on only here, after init, so frames reach a loaded detector.
			mOpenCvCameraView.enableView();
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					CustomToast.showToast(BioLoginActivity.this,
							getString(R.string.vca_failed));
				}
			});
		}
	}

	@Override
	public void handleError(Exception e) {
		// Each kind of exception maps to its own toast. In all three cases the camera stays off
		// until the next resume.
		if (e instanceof ConnectException) {
			runOnUiThread(new Runnable() {
				public void run() {
					CustomToast
							.showToast(getApplicationContext(),
									getString(R.string.vca_connect_timeout));
				}
			});
		} else if (e instanceof SocketTimeoutException) {
			runOnUiThread(new Runnable() {
				public void run() {
					CustomToast
							.showToast(getApplicationContext(),
									getString(R.string.vca_response_timeout));
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					CustomToast.showToast(getApplicationContext(),
							getString(R.string.vca_connect_exception));
				}
			});
		}
	}

}
