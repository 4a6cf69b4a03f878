/*
 * Gives page JavaScript access to device media: it records microphone audio to a timestamped file,
 * launches camera, gallery and video activities, and plays audio through the shared AudioPlay
 * singleton. Recording and activity launches are posted to a Handler, so the JavaScript bridge
 * thread only queues them and the constructing thread does the work. Two routes carry outcomes
 * back. Recording start, finish and failure and the end of playback go to the
 * IcommCallBackListener. Camera and picker results return through the Activity's onActivityResult
 * under the JSConstants request codes, with cameraUri and videoUri recording where capture output
 * was aimed. The context must be an Activity.
 */
package com.hikvision.javascript.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;

import com.hikvision.toast.CustomToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * <p>
 * 一般通讯调用辅助类(照相、录音等)
 * </p>
 */
@SuppressLint("SimpleDateFormat")
public class WebCommUtil implements AudioPlay.onPlayListener {

	/**
	 * Folder name under external storage, used when no save directory reaches init.
	 */
	private static final String EDFAULT_DIR_NAME = "hikComm";

	private Context context;

	private Handler myHandler;

	public String getSaveDirPath() {
		return saveDirPath;
	}

	public void setSaveDirPath(String saveDirPath) {
		this.saveDirPath = saveDirPath;
	}

	/**
	 * Directory for recordings, photos and videos, set in init; changing it later affects only
	 * files named afterwards.
	 */
	private String saveDirPath;

	public boolean isRecorder() {
		return isRecorder;
	}

	public void setRecorder(boolean isRecorder) {
		this.isRecorder = isRecorder;
	}

	public IcommCallBackListener getComCallBackListener() {
		return comCallBackListener;
	}

	public void setComCallBackListener(IcommCallBackListener comCallBackListener) {
		this.comCallBackListener = comCallBackListener;
	}

	public Uri getCameraUri() {
		return cameraUri;
	}

	public void setCameraUri(Uri cameraUri) {
		this.cameraUri = cameraUri;
	}

	public Uri getVideoUri() {
		return videoUri;
	}

	public void setVideoUri(Uri videoUri) {
		this.videoUri = videoUri;
	}

	public String getRecorderfilePath() {
		return recorderfilePath;
	}

	public void setRecorderfilePath(String recorderfilePath) {
		this.recorderfilePath = recorderfilePath;
	}

	/**
	 * Set true only after recorder.start succeeds and false again in stopRecorder; startRecorder
	 * ignores calls while it is true.
	 */
	private boolean isRecorder = false;

	/**
	 * Created for each recording and set back to null once stopped and released.
	 */
	private MediaRecorder recorder;

	private String recorderfilePath;

	private IcommCallBackListener comCallBackListener;

	/**
	 * Points at the file the last photo request asked the camera to write, exposed through
	 * getCameraUri for the code that handles the result.
	 */
	private Uri cameraUri;

	private Uri videoUri;

	/**
	 * Shared singleton. Each WebCommUtil sets itself as the player's single listener in init, so
	 * the most recently built instance receives playFinish.
	 */
	private AudioPlay audioPlay = null;

	public WebCommUtil(Context context) {
		// All constructors funnel into the four-argument one; a null directory later becomes the
		// default hikComm folder.
		this(context, null);
	}

	public WebCommUtil(Context context, String saveDirPath) {

		this(context, new Handler(), saveDirPath);
	}

	public WebCommUtil(Context context, Handler myHandler, String saveDirPath) {

		this(context, myHandler, saveDirPath, null);
	}

	public WebCommUtil(Context context, Handler myHandler, String saveDirPath,
			IcommCallBackListener comCallBackListener) {
		super();
		this.context = context;
		// A null Handler is replaced with one bound to the calling thread, which must have a
		// Looper.
		this.myHandler = myHandler == null ? new Handler() : myHandler;
		init(saveDirPath);
		setComCallBackListener(comCallBackListener);
	}

	private void init(String saveDirPath) {
		if (saveDirPath == null) {
			// Example: with external storage at /storage/emulated/0 this gives
			// /storage/emulated/0/hikComm.
			saveDirPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + File.separator + EDFAULT_DIR_NAME;

		}
		File file = new File(saveDirPath);
		if (!file.exists()) {
			// A failed mkdirs is only logged through a thrown-and-caught exception, and
			// construction continues with the same path.
			boolean isSuccess = file.mkdirs();
			if (!isSuccess) {
				try {
					throw new Exception("CommUtil创建文件夹失败");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		this.saveDirPath = saveDirPath;
		// Makes playback end flow from AudioPlay.stop to playFinish and on to audioPlayFinish.
		audioPlay = AudioPlay.getInstance();
		audioPlay.setListener(this);
	}

	/**
	 * @Title: showToastInfo
	 * @Description: 提示信息
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public void showToastInfo(String toastMsg) {

		CustomToast.showToast(context, toastMsg);
	}

	/**
	 * @Title: startRecorder
	 * @Description: 开始录音
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public void startRecorder() {

		// Posted so that MediaRecorder creation and start run on the Handler's thread, not the
		// JavaScript bridge thread.
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				// 判断是否正在录音中
				if (!isRecorder) {
					// MediaRecorder needs this order: audio source, then output format, then
					// encoder, then output file, and only then prepare and start. Any other order
					// throws IllegalStateException.
					recorder = new MediaRecorder();
					// 设置录音来源
					recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					// 设置输出格式
					recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					// 设置编码格式
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

					// 获取当前时间戳
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String str = formatter.format(new Date());

					// The path is saveDirPath/hik_rec_ plus a yyyyMMddHHmmss timestamp and .mp3;
					// it stays in recorderfilePath for the finish callback.
					recorderfilePath = saveDirPath + File.separator
							+ "hik_rec_" + str + ".mp3";
					try {
						// 判断文件路径是否存在
						File file = new File(recorderfilePath);
						File parent = file.getParentFile();
						// Recreates the directory if it vanished after init, since prepare fails
						// on a missing folder; the parent is saveDirPath itself.
						if (!parent.exists()) {
							parent.mkdirs();
						}

						// 设置文件输出路径
						recorder.setOutputFile(recorderfilePath);
						// 准备、开始
						recorder.prepare();
						recorder.start();
						// Set only after start succeeds, so any exception above leaves isRecorder
						// false.
						isRecorder = true;
						if (comCallBackListener != null) {
							comCallBackListener.recorderCallBackStart();
						}
					} catch (IllegalStateException e) {
						e.printStackTrace();
						if (comCallBackListener != null) {
							comCallBackListener.recorderCallBackFailed();
						}
						// The failure callback fires first. The posted stop then finds isRecorder
						// false, so no finish callback follows.
						stopRecorder();
					} catch (IOException e) {
						e.printStackTrace();
						if (comCallBackListener != null) {
							comCallBackListener.recorderCallBackFailed();
						}
						stopRecorder();
					}
				}
			}
		});
	}

	/**
	 * @Title: stopRecorder
	 * @Description: 结束录音
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public void stopRecorder() {

		myHandler.post(new Runnable() {

			@Override
			public void run() {
				// Guards against a stop with no running recording, which would make
				// MediaRecorder.stop throw IllegalStateException.
				if (isRecorder && recorder != null) {
					recorder.stop();
					recorder.release();
					isRecorder = false;
					// Cleared so the next startRecorder builds a fresh MediaRecorder, because a
					// released one cannot be reused.
					recorder = null;
					// 录音完成后的回调
					if (comCallBackListener != null) {
						// Passes the path chosen at start. recorderfilePath is not cleared, so
						// getRecorderfilePath still returns it afterwards.
						comCallBackListener.recorderCallBackFinish(recorderfilePath);
					}
				}
			}
		});

	}

	/**
	 * @Title: takePhoto
	 * @Description: 启动拍照
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public void startTakePhoto() {
		// The photo goes to saveDirPath/hik_photo_<yyyyMMddHHmmss>.jpg, and cameraUri is set
		// before the launch under REQUEST_CODE_GETIMAGE_BY_CAMERA.
		myHandler.post(new Runnable() {
			@Override
			public void run() {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String str = formatter.format(new Date());
					String fileName = "hik_photo_" + str + ".jpg";
					// 指定存储图片所在的目录
					File out = new File(saveDirPath, fileName);
					// 将File对象转换为Uri并启动照相程序
					cameraUri = Uri.fromFile(out);
					// 照相
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri); // 将拍取的照片保存到指定URI
					((Activity) context).startActivityForResult(intent,
							JSConstants.REQUEST_CODE_GETIMAGE_BY_CAMERA);
			}
		});
	}

	/**
	 * @Title: getPicFromAlbum
	 * @Description: 相册获取图片
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public void getPicFromAlbum() {
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				// 获取系统版本
				int currentApiVersion = android.os.Build.VERSION.SDK_INT;
				Intent intent = null;
				// Below KitKat (API 19) a typed GET_CONTENT picker is used; from KitKat on,
				// ACTION_PICK on the external image store. Both return under
				// REQUEST_CODE_GETIMAGE_BY_ALBUM.
				if (currentApiVersion < android.os.Build.VERSION_CODES.KITKAT) {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
				} else {
					intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}
				// 相册
				((Activity) context).startActivityForResult(intent,
						JSConstants.REQUEST_CODE_GETIMAGE_BY_ALBUM);
			}
		});
	}

	/**
	 * @Title: getVideoFromSystem
	 * @Description: 从系统本地中获取视频
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public void getVideoFromSystem() {
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				// 获取系统版本
				int currentApiVersion = android.os.Build.VERSION.SDK_INT;
				Intent intent = null;
				// Same split as the image picker, using the video type and the video store.
				if (currentApiVersion < android.os.Build.VERSION_CODES.KITKAT) {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("video/*");
				} else {
					intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				}
				// 相册
				((Activity) context).startActivityForResult(intent,
						JSConstants.REQUEST_CODE_GETVIDEO_BY_SYSTEM);
			}
		});
	}

	/**
	 * @Title: takeVideo
	 * @Description: 启动相机录制
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public void startTakeVideo() {

		// Quality 0 with no limits. Every overload ends in takeVideo, where a time or size of 0
		// means that limit is left off.
		this.startTakeVideo(0);
	}

	/**
	 * @Title: takeVideo
	 * @Description: 启动相机录制-录制品质
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public void startTakeVideo(int quality) {

		takeVideo(quality, 0, 0);
	}

	/**
	 * @Title: takeVideo
	 * @Description: 启动相机录制-录制品质-录制时间
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public void startTakeVideo(int quality, int time) {

		takeVideo(quality, time, 0);
	}

	/**
	 * @Title: takeVideo
	 * @Description: 启动相机录制-录制品质-录制大小
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public void startTakeVideo(int quality, long size) {

		takeVideo(quality, 0, size);
	}

	/**
	 * @Title: takeVideo
	 * @Description: 启动相机录制
	 * @param quality
	 *            视频质量
	 * @param time
	 *            录制时间限制
	 * @param size
	 *            录制大小录制
	 * @return
	 */
	private void takeVideo(final int quality, final int time, final long size) {
		myHandler.post(new Runnable() {

			@Override
			public void run() {
				long tmpSize = size;
				int tmpTime = time;
				// 调用系统相机进行视频录制
				Intent intentVideo = new Intent(
						MediaStore.ACTION_VIDEO_CAPTURE);
				intentVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, quality); // 设置录制视频品质质量值
				// 将大小和时间两个控制参数，只取一个
				if (tmpTime > 0 && tmpSize > 0) {
					tmpSize = 0;
				}
				if (tmpTime > 0) {
					intentVideo.putExtra(MediaStore.EXTRA_DURATION_LIMIT, tmpTime); // 设置录制限制时间
				}
				// size stays a long, in bytes, matching the type of MediaStore.EXTRA_SIZE_LIMIT;
				// the duration limit above is in seconds.
				if (tmpSize > 0) {
					intentVideo.putExtra(MediaStore.EXTRA_SIZE_LIMIT, tmpSize); // 设置录制限制大小
				}
				// 获取当前时间戳
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				// Same naming scheme as photos: saveDirPath/hik_video_<yyyyMMddHHmmss>.mp4,
				// remembered in videoUri.
				String str = formatter.format(new Date());
				// 将File对象转换为Uri并启动照相程序
				String fileName = "hik_video_" + str + ".mp4";
				// 指定存储视频所在的目录
				File out = new File(saveDirPath, fileName);
				// 将File对象转换为Uri并启动照相程序
				videoUri = Uri.fromFile(out);
				// 照相
				intentVideo.putExtra(MediaStore.EXTRA_OUTPUT, videoUri); // 将拍取的视频保存到指定URI
				((Activity) context).startActivityForResult(intentVideo,
						JSConstants.REQUEST_CODE_VIDEO);
			}
		});
	}

	/**
	 * @Title: startAudio
	 * @Description: 播放音频
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public void startAudio(String filePath) {
		// Runs directly on the calling thread, unlike the capture calls. AudioPlay.play stops any
		// current track first and returns false on failure; that value is dropped here.
		audioPlay.play(filePath);
	}

	@JavascriptInterface
	/**
	 * @Title: stopAudio
	 * @Description: 停止播放
	 * @param
	 * @return
	 */
	public void stopAudio() {
		// Acts only while something is playing. AudioPlay.stop then calls playFinish, so the
		// listener hears audioPlayFinish for manual stops as well as natural ends.
		audioPlay.stop();
	}

	/**
	 * @Title: getAudioDuration
	 * @Description: 获取播放长度
	 * @param
	 * @return
	 */
	public int getAudioDuration() {
		// Has no JavascriptInterface annotation, so pages cannot call it; returns 0 once the
		// player has been destroyed.
		return audioPlay.getDuration();
	}

	/**
	 * @Title: getAudioCurrentPosition
	 * @Description: 音频背播放到的长度
	 * @param
	 * @return
	 */
	public int getAudioCurrentPosition() {
		return audioPlay.getCurrentPosition();
	}

	@Override
	public void playFinish() {
		if (comCallBackListener != null) {
			comCallBackListener.audioPlayFinish();
		}
	}
}
