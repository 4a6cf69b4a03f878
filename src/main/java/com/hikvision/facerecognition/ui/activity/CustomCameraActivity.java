/*
 * A full-screen camera screen that takes a face photo and hands the result to a search or compare
 * fragment. When the preview surface is created it opens the camera whose id is in
 * mCurrentCameraId. initCamera then picks the picture and preview sizes nearest to target sizes,
 * derives the square faceRect from the picture size, turns the display 90 degrees and starts the
 * preview. A shutter tap sends the JPEG bytes to SavePicTask. Off the main thread that task
 * rotates the image, crops it to faceRect, counts faces and saves the file. On the main thread it
 * then passes a status code and the file path to the fragment chosen by fromWhere, and closes the
 * screen.
 */
package com.hikvision.facerecognition.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.ExifInterface;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.hikvision.facerecognition.CustomCamera.CameraHelper;
import com.hikvision.facerecognition.CustomCamera.Result;
import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.base.MyApplication;
import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.ui.fragments.main.CompareFragment;
import com.hikvision.facerecognition.ui.fragments.main.SearchFaceFragment;
import com.hikvision.facerecognition.utils.CommonUtils;
import com.hikvision.facerecognition.utils.FastClickUtils;
import com.hikvision.facerecognition.utils.ImageUtil;
import com.hikvision.facerecognition.utils.LocalFileUtil;
import com.hikvision.facerecognition.utils.Rect;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class CustomCameraActivity extends BaseActivity {

	private static final String TAG = CustomCameraActivity.class.getSimpleName();

	private static final double MAX_ASPECT_DISTORTION = 0.15;

	private static final int MIN_PREVIEW_PIXELS = 480 * 320; // normal screen

	private Parameters parameters = null;

	private Camera cameraInst = null;

	private SurfaceView surfaceView;

	private Button btnTakePhoto;

	private ImageView ivCameraBack;

	private ImageView ivFlashBtn;

	private ImageView ivCameraChange;

	private Bundle bundle = null;

	private int PHOTO_SIZE = 2000; // 照片最大限制

	/**
	 * Passed to CameraHelper.openCamera. Value 1 makes saveToSDCard rotate by 270, and only 0 gets
	 * a focus mode set in initCamera.
	 */
	private int mCurrentCameraId = 0; //1是前置 0是后置

	static final int FOCUS = 1; //聚焦

	static final int ZOOM = 2; //缩放

	private int mode;

	private CameraHelper mCameraHelper;

	/** 背景图片 */
	private ImageView ivRect;

	/**
	 * Built when the activity is constructed, so it posts to the main thread. saveToSDCard uses it
	 * to show a toast from the background task.
	 */
	private Handler handler = new Handler();

	/**
	 * Written by calcFaceRect and read in saveToSDCard on the AsyncTask thread; volatile makes the
	 * latest rect visible there. It stays null until a picture size has been chosen.
	 */
	private volatile Rect faceRect;

	private FrameLayout flCamera;

	private float dist;

	private Context context;

	private int screenWidth;

	private int screenHeight;

	/**
	 * Tap handler for all four buttons. When FastClickUtils reports a fast click for the 1000
	 * argument, the shutter tap is ignored. If takePicture throws, for example because no camera
	 * is open, a toast is shown and a preview restart is tried, ignoring any second failure.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			/** 点击拍照按钮 */
			case R.id.btnTakePhoto:
				if (!FastClickUtils.isFastClick(1000)) {
					try {
						cameraInst.takePicture(null, null, new MyPictureCallback());
					} catch (Throwable t) {
						t.printStackTrace();
						CustomToast.showToast(context, "拍照失败，请重试！");
						try {
							cameraInst.startPreview();
						} catch (Throwable tt) {

						}
					}
				}
				break;
			case R.id.ivCameraBack:
				finish();
				break;
			case R.id.ivFlashBtn:
				turnLight(cameraInst);
				break;
			case R.id.ivCameraChange:
				changeCamera();
				break;

			}

		}
	};

	/**
	 * Target size for the photo. getSimilar measures the short side against the width and the long
	 * side against the height, so the target is portrait.
	 */
	private final int wantedPictureWidth = 960;

	private final int wantedPictureHeight = 1280;

	/**
	 * Moves to the next camera id modulo the camera count; with two cameras it goes 0, 1, 0. The
	 * old camera is released first because setUpCamera overwrites cameraInst, and releaseCamera
	 * also clears the cached sizes so they are chosen again for the new camera.
	 */
	private void changeCamera() {
		mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
		releaseCamera();
		Log.e("DDDD", "DDDD----mCurrentCameraId:" + mCurrentCameraId);
		setUpCamera(mCurrentCameraId);
	}

	/**
	 * Opens the given camera, binds it to the surface, configures it and starts the preview. A
	 * null camera only shows a toast. An IOException from setPreviewDisplay is logged and the
	 * later steps are skipped.
	 */
	private void setUpCamera(int id) {
		cameraInst = getCameraInstance(id);
		if (cameraInst != null) {
			try {
				cameraInst.setPreviewDisplay(surfaceView.getHolder());
				initCamera();
				cameraInst.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			CustomToast.showToast(context, getString(R.string.chang_camera_failed), Toast.LENGTH_LONG);
		}

	}

	/**
	 * The title and full-screen requests come before super.onCreate because Android requires
	 * requestWindowFeature before any content view is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置为无状态，然后去取消窗口标题的显示
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void initInfo(Bundle bundle) {

	}

	@Override
	protected void onSaveState(Bundle bundle) {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_custom_camera);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
		ivCameraBack = (ImageView) findViewById(R.id.ivCameraBack);
		ivFlashBtn = (ImageView) findViewById(R.id.ivFlashBtn);
		ivCameraChange = (ImageView) findViewById(R.id.ivCameraChange);

		btnTakePhoto.setOnClickListener(onClickListener);
		ivFlashBtn.setOnClickListener(onClickListener);
		ivCameraChange.setOnClickListener(onClickListener);
		ivCameraBack.setOnClickListener(onClickListener);

		SurfaceHolder sh = surfaceView.getHolder();

		sh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		sh.setKeepScreenOn(true);
		surfaceView.setFocusable(true);
		surfaceView.setBackgroundColor(40);
		surfaceView.getHolder().addCallback(new SurfaceCallback());


	}

	@Override
	protected void initData() {
		context = this;
		mCameraHelper = new CameraHelper(this); //初始化
		screenWidth = CommonUtils.getScreenWidth(context);
		screenHeight = CommonUtils.getScreenHeight(context);
		fromWhere = getIntent().getIntExtra(IntentConstants.REQUEST_CODE, -1);


		/**是否展示切换摄像头的按钮**/
		boolean canSwitch;
		try {
			canSwitch = mCameraHelper.hasFrontCamera() &&  mCameraHelper.hasBackCamera();
		} catch (Exception e) {
			canSwitch = false;
		}
		if (!canSwitch) {
			ivCameraChange.setVisibility(View.GONE);
		}else{
			ivCameraChange.setVisibility(View.VISIBLE);
			ivCameraChange.setOnClickListener(onClickListener);
		}

	}

	/**
	 * 自动对焦函数
	 **/
	private void autoFocus() {

		// Focus is requested from a new thread. On success initCamera runs again, which reapplies
		// all parameters and restarts the preview.
		new Thread() {
			public void run() {
				if (cameraInst == null) return;
				cameraInst.autoFocus(new AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						// 设置相机参数
						if (success) {
							initCamera(); //使用各项参数初始化相机
						}
					}
				});
			}
		}.start();
	}

	/**
	 * The order matters here. The sizes must be chosen before calcFaceRect, which reads
	 * pictureSize. Every change is applied in one setParameters call, and if that throws the error
	 * is only logged and the preview still starts with the camera's current settings.
	 */
	private void initCamera() {
		/**一、设置相机参数*/
		parameters = cameraInst.getParameters();
		parameters.setPictureFormat(ImageFormat.JPEG); // 设置图片格式
		/**设置照片尺寸和预览尺寸 预览尺寸根据屏幕分辨率来定 */
		setUpPicSize(parameters);
		setUpPreviewSize(parameters);
		// A size is null when the camera reports no supported sizes; the camera default is then
		// kept.
		if (pictureSize != null) {
			parameters.setPictureSize(pictureSize.width, pictureSize.height); // 设置照片的大小
		}
		if (previewSize != null) {
			parameters.setPreviewSize(previewSize.width, previewSize.height); // 设置预览照片的大小
		}
		/**设置人脸所在的框 根据照片大小来设置*/
		calcFaceRect();

		// 设置连续自动对焦
		if (mCurrentCameraId == 0 ) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			else
				parameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
		}

		/**二、 设置相机显示方法*/
		setDispaly(parameters, cameraInst);

		/**三、 初始设置完成之后 设置参数*/
		try {
			cameraInst.setParameters(parameters);

		} catch (Exception e) {
			e.printStackTrace();
		}

		/** 四、开始预览 */
		cameraInst.startPreview();
		cameraInst.cancelAutoFocus();

	}

	/**
	 * Lays out a square crop in portrait coordinates, matching the rotated bitmap that
	 * saveToSDCard clips. Example for 960x1280: pictureWidth 960 and pictureHeight 1280 give rectW
	 * 720, rectX (960-720)/2=120 and rectY (1280-720)/4=140. The square is centred across and sits
	 * a quarter of the way down the spare height.
	 */
	private void calcFaceRect() {
		if (pictureSize == null) return;
		int pictureHeight = pictureSize.width > pictureSize.height ? pictureSize.width :pictureSize.height;
		int pictureWidth = pictureSize.height > pictureSize.width ? pictureSize.width :pictureSize.height;

		int rectW = pictureWidth * 3 / 4;
		int rectX = (pictureWidth - rectW) / 2;
		int rectY = (pictureHeight - rectW) / 4;
		faceRect  = new Rect(rectX, rectY, rectW, rectW);
	}

	private Size pictureSize = null;

	private Size previewSize = null;

	//设置照片的大小
	private void setUpPicSize(Parameters p) {
		pictureSize = getWantedPictureSize(p.getSupportedPictureSizes());
	}

	private void setUpPreviewSize(Parameters p) {
		previewSize = getWantedPreviewSize(p.getSupportedPreviewSizes());
	}

	private Size getWantedPictureSize(List<Size> sizes) {
		return getMostWantedSize(sizes, wantedPictureWidth, wantedPictureHeight);
	}

	/**
	 * The screen size is the preview target, so on a portrait screen the width is the short side.
	 */
	private Size getWantedPreviewSize(List<Size> sizes) {
		int wantedWidth = CommonUtils.getScreenWidth(this);
		int wantedHeight = CommonUtils.getScreenHeight(this);
		return getMostWantedSize(sizes, wantedWidth, wantedHeight);
	}

	/**
	 * Keeps the size with the lowest getSimilar score. Because of the <= test, a tie goes to the
	 * later entry. An empty list returns null.
	 */
	private Size getMostWantedSize (List<Size> sizes, int wantedWidth, int wantedHeight) {
		Size curSize = null;
		for (Size s : sizes) {
			if (curSize == null) curSize = s;
			if (getSimilar(s, wantedWidth, wantedHeight) <= getSimilar(curSize,
					wantedWidth, wantedHeight)) curSize = s;
		}
		return curSize;
	}

	/**
	 * Scores a size by the signed gaps of its short side from wantedWidth and its long side from
	 * wantedHeight, summed before taking the absolute value. Example: 1280x720 against 960x1280
	 * gives (720-960)+(1280-1280), a score of 240. A gap of opposite sign on each side partly
	 * cancels out.
	 */
	private int getSimilar(Size s, int wantedWidth, int wantedHeight) {
		int width = s.width > s.height ?  s.width : s.height;
		int subWidth;
		int height = s.width > s.height ?  s.height : s.width;
		int subHeight;
		subWidth = height - wantedWidth;
		subHeight = width - wantedHeight;
		return Math.abs(subWidth + subHeight);
	}

	/**
	 * From API 8 only the on-screen preview is turned 90 degrees and the JPEG bytes keep the
	 * sensor orientation, so saveToSDCard rotates them itself. Older versions set the picture
	 * rotation parameter instead.
	 */
	private void setDispaly(Parameters parameters, Camera camera) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			setDisplayOrientation(camera, 90);
		else {
			parameters.setRotation(90);
		}

	}

	/**
	 * Calls setDisplayOrientation through reflection. If the method is missing or the call fails,
	 * the exception is caught and logged, and the display stays as it was.
	 */
	private void setDisplayOrientation(Camera camera, int angle) {
		Method orientationMethod;
		try {
			orientationMethod = camera.getClass().getMethod(
					"setDisplayOrientation", int.class);
			if (orientationMethod != null)
				orientationMethod.invoke(camera, angle);
		} catch (Exception e) {
			Log.e("Came_e", "图像出错");
		}
	}

	/**
	 * 保存图片到sdcard
	 *
	 * @param data
	 * 照片的字节数据
	 */
	public Result saveToSDCard(byte[] data) throws IOException {

		Result result = new Result();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;

		// 生成位图
		Bitmap originalImage = BitmapFactory.decodeByteArray(data, 0,
				data.length, options);
		Log.e(TAG,"croppedImage------>"+originalImage.getWidth()+","+originalImage.getHeight());
		Bitmap rotateImage;

		if(mCurrentCameraId == 1){
			rotateImage = ImageUtil.rotateBitmapByDegree(originalImage, 270);
		}else{
			rotateImage = ImageUtil.adjustPhotoRotation(originalImage, 90, mCurrentCameraId);
		}
		originalImage.recycle();

		rotateImage = ImageUtil.clipFaceRect(rotateImage, faceRect);

		/** 获取自定义人脸检测bitmap **/
		Bitmap croppedImage = rotateImage.copy(Bitmap.Config.RGB_565, true);

		int width = rotateImage.getWidth();
		int height = rotateImage.getHeight();
		// 自定义人脸检测
		FaceDetector.Face[] faces = new FaceDetector.Face[10];
		// The detector's width and height are taken from rotateImage, which croppedImage copies,
		// so they match the bitmap that is scanned.
		FaceDetector faceDetector = new FaceDetector(width, height, 10);
		faceDetector.findFaces(croppedImage, faces);

		String imagePath = LocalFileUtil.getInstance(context).getImageCacheFilesDir().getAbsolutePath()
				+ File.separator + "custom_crop_image_"
				+ System.currentTimeMillis() + ".jpg";

		boolean isSaved = ImageUtil.saveBitmap(rotateImage, imagePath);

		// True only when exactly one face was found. The status code then depends on whether the
		// save succeeded.
		if ((faces[0] != null) && (faces[1] == null)) { // 先自定义1次检测人像
			if (isSaved) {
				result.detectResult = "7";
				result.cameraImagePath = imagePath;
			} else {
				// 后台线程不能弹Toast，交给主线程的handler
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								MyApplication.getInstance().getApplicationContext(),
								"3: io", Toast.LENGTH_LONG).show();
					}
				});
				result.detectResult = "4";
				result.cameraImagePath = imagePath;
			}

		} else { // 检测失败
			// Reached for zero or more than one face. Both bitmaps are recycled, but the path of
			// the file already written is still returned.
			result.detectResult = "6";
			result.cameraImagePath = imagePath;
			croppedImage.recycle();
			rotateImage.recycle();
		}

		return result;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Any other tag value, or a read
	 * failure, gives 0.
	 */
	private int getBitmapDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) return;
		switch (requestCode) {

		}
	}

	/**
	 * Steps the flash mode from off to on to auto and back to off, moving only to modes the camera
	 * lists. When on and auto is not supported, it goes straight to off. Any other current mode,
	 * or an unsupported next step, leaves the flash and icon unchanged.
	 */
	private void turnLight(Camera mCamera) {
		if (mCamera == null || mCamera.getParameters() == null
				|| mCamera.getParameters().getSupportedFlashModes() == null) {
			return;
		}
		Parameters parameters = mCamera.getParameters();
		String flashMode = mCamera.getParameters().getFlashMode();
		List<String> supportedModes = mCamera.getParameters().getSupportedFlashModes();
		if (Parameters.FLASH_MODE_OFF.equals(flashMode) && supportedModes.contains(Parameters.FLASH_MODE_ON)) {
			parameters.setFlashMode(Parameters.FLASH_MODE_ON);
			mCamera.setParameters(parameters);
			ivFlashBtn.setImageResource(R.drawable.camera_flash_on);
		} else if (Parameters.FLASH_MODE_ON.equals(flashMode)) {
			if (supportedModes
					.contains(Parameters.FLASH_MODE_AUTO)) {
				parameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
				ivFlashBtn.setImageResource(R.drawable.camera_flash_auto);
				mCamera.setParameters(parameters);
			} else if (supportedModes
					.contains(Parameters.FLASH_MODE_OFF)) {
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				ivFlashBtn.setImageResource(R.drawable.camera_flash_off);
				mCamera.setParameters(parameters);
			}

		} else if (Parameters.FLASH_MODE_AUTO.equals(flashMode) && supportedModes.contains(Parameters.FLASH_MODE_OFF)) {
			parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			mCamera.setParameters(parameters);
			ivFlashBtn.setImageResource(R.drawable.camera_flash_off);
		}

	}


	/**
	 * Returns null instead of throwing when the camera cannot be opened. setUpCamera checks for
	 * null, and surfaceCreated catches the resulting failure.
	 */
	private Camera getCameraInstance(int cameraId) {
		Camera c = null;
		try {
			c = mCameraHelper.openCamera(cameraId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Clears the preview callback before release and nulls cameraInst so the other methods see
	 * that no camera is open. faceRect is left as it is until the next initCamera.
	 */
	private void releaseCamera() {
		if (cameraInst != null) {
			cameraInst.setPreviewCallback(null);
			cameraInst.release();
			cameraInst = null;
		}
		pictureSize = null;
		previewSize = null;

	}



	private int fromWhere;


	/**
	 * The dialog is shown in onPreExecute and hidden in onPostExecute, both on the main thread,
	 * while saveToSDCard runs in doInBackground. An IOException is logged and a null Result is
	 * passed on.
	 */
	private class SavePicTask extends AsyncTask<Void, Void, Result> {

		private byte[] data;

		@Override
		protected void onPreExecute() {
			showWaittingDialog(getString(R.string.is_processing_pic));
		}

		SavePicTask(byte[] data) {
			this.data = data;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result entity = null;
			try {
				entity = saveToSDCard(data);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return entity;
		}

		@Override
		protected void onPostExecute(Result entity) {
			super.onPostExecute(entity);
			hideWaittingDialog();
			if (StringUtils.isNotEmpty(entity.detectResult)) {
				// The code and path go to the instance returned by the fragment's newInstance.
				// When fromWhere matches neither case nothing is delivered, but the screen still
				// closes.
				switch (fromWhere) {
				case IntentConstants.INTENT_FROM_SEARCH_FACE_FRAGMENT:
					SearchFaceFragment.newInstance().onPhotoCheck(entity.detectResult, entity.cameraImagePath);
					break;
				case IntentConstants.INTENT_FROM_COMPARE_FACE_FRAGMENT:
					CompareFragment.newInstance().onPhotoCheck(entity.detectResult, entity.cameraImagePath);
					break;
				}

				CustomCameraActivity.this.finish();
			} else {
				CustomToast.showToast(context,context.getString(R.string.did_not_detect_face), Toast.LENGTH_SHORT);
			}
		}
	}


	/**
	 * takePicture stops the preview, so it is restarted here while SavePicTask processes the
	 * bytes.
	 */
	private final class MyPictureCallback implements PictureCallback { // 摄像头拍照回调
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			bundle = new Bundle();
			bundle.putByteArray("bytes", data);
			new SavePicTask(data).execute();
			camera.startPreview();
		}
	}

	/**
	 * surfaceDestroyed stops and releases the camera and swallows any errors. surfaceCreated opens
	 * a camera only when none is held, so a camera already opened by changeCamera is reused. Any
	 * failure there is caught and logged, including a null camera. Each surfaceChanged starts a
	 * new focus pass.
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			try {
				if (cameraInst != null) {
					cameraInst.stopPreview();
					cameraInst.release();
					cameraInst = null;
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if (cameraInst == null) {
				try {
					cameraInst = getCameraInstance(mCurrentCameraId); // 打开相机
					cameraInst.setPreviewDisplay(holder);
					initCamera();
					cameraInst.startPreview();
				} catch (Throwable  e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			autoFocus();
		}

	}//End SurfaceCallback

}
