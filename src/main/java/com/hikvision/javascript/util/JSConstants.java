package com.hikvision.javascript.util;

/**
 * 
 * <p>
 * 常量
 * </p>
 * 
 */
public class JSConstants {
	/**
	 * 基础值
	 */
	public static final int BASE = 0;

	/**
	 * 开始录音成功
	 */
	public static final int RECORDER_START_SUCCESS = 1;

	/**
	 * 开始录音失败
	 */
	public static final int RECORDER_START_FAILED = 2;

	/**
	 * 拍照
	 */
	public static final int REQUEST_CODE_GETIMAGE_BY_CAMERA = 3;

	/**
	 * 获取相册图片
	 */
	public static final int REQUEST_CODE_GETIMAGE_BY_ALBUM = 4;

	/**
	 * 录制视频
	 */
	public static final int REQUEST_CODE_VIDEO = 5;

	/**
	 * 获取本地视频
	 */
	public static final int REQUEST_CODE_GETVIDEO_BY_SYSTEM = 6;

	/**
	 * 拍摄成功
	 */
	public static final String TYPE_CAMERA = "camera/*";

	/**
	 * 拍摄失败
	 */
	public static final String TYPE_CANCEL = "cancel/*";

	/**
	 * 获取的本地图片
	 */
	public static final String TYPE_IMAGE = "image/*";

	/**
	 * 获取的本地视频
	 */
	public static final String TYPE_LOCAL_VIDEO = "localvideo/*";

	/**
	 * 录音成功
	 */
	public static final String TYPE_RECORDER = "recorder/*";
	
	/**
	 * 录制视频成功
	 */
	public static final String TYPE_VIDEO = "video/*";
	
	/**
	 * 语音播放
	 */
	public static final String TYPE_AUDIO = "audio/*";
}
