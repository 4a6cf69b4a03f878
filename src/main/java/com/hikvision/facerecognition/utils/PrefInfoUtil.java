package com.hikvision.facerecognition.utils;

import android.content.Context;

import com.hikvision.facerecognition.constants.PrefConstants;
import com.hikvision.util.PrefUtils;

public class PrefInfoUtil extends BaseUtil implements PrefConstants {

	/**
	 * 设置服务器地址
	 * 
	 * @param context
	 * @param addr
	 */
	public static void setServerAddr(Context context, String addr) {
		PrefUtils.setPrefString(context, KEY_SERVER_ADDR, addr);
	}

	/**
	 * 获取服务器地址
	 * 
	 * @param context
	 */
	public static String getServerAddr(Context context) {
		return PrefUtils.getPrefString(context, KEY_SERVER_ADDR,
				"");
	}

	/**
	 * 设置登录用户名
	 * 
	 * @param context
	 * @param userName
	 */
	public static void setUserName(Context context, String userName) {
		PrefUtils.setPrefString(context, KEY_USER_NAME, userName);
	}

	/**
	 * 获取登录用户名
	 * 
	 * @param context
	 */
	public static String getUserName(Context context) {
		return PrefUtils.getPrefString(context, KEY_USER_NAME,
				"");
	}

	/**
	 * 设置登录用户的密码
	 * 
	 * @param context
	 */
	public static void setPassword(Context context, String password) {
		PrefUtils.setPrefString(context, KEY_PASSWORD, password);
	}

	/**
	 * 获取登录用户的密码
	 * 
	 * @param context
	 */
	public static String getPassword(Context context) {
		return PrefUtils.getPrefString(context, KEY_PASSWORD,
				"");
	}

	/**
	 * 设置消息免打扰
	 * 
	 * @param context
	 * @param id
	 * @param setting
	 */
	public static void setMsgIgnore(Context context, String id, boolean setting) {
		PrefUtils.setPrefBoolean(context, KEY_IGNORE_MSG + id, setting);
	}

	/**
	 * 获取是否需要免打扰
	 * 
	 * @param context
	 * @return 默认返回false，即不免打扰
	 */
	public static boolean getMsgIgnore(Context context, String id) {
		return PrefUtils.getPrefBoolean(context, KEY_IGNORE_MSG + id, false);
	}

	/**
	 * 设置声音设置
	 * 
	 * @param context
	 * @param id
	 * @param checked
	 */
	public static void setBell(Context context, String id, boolean checked) {
		PrefUtils.setPrefBoolean(context, KEY_BELL + id, checked);
	}

	/**
	 * 获取声音设置
	 * 
	 * @param context
	 * @param id
	 */
	public static boolean getBell(Context context, String id) {
		return PrefUtils.getPrefBoolean(context, KEY_BELL + id, false);
	}

	/**
	 * 设置震动设置
	 * 
	 * @param context
	 * @param id
	 * @param checked
	 */
	public static void setShake(Context context, String id, boolean checked) {
		PrefUtils.setPrefBoolean(context, KEY_SHAKE + id, checked);
	}

	/**
	 * 获取震动设置
	 * 
	 * @param context
	 * @param id
	 */
	public static boolean getShake(Context context, String id) {
		return PrefUtils.getPrefBoolean(context, KEY_SHAKE + id, false);
	}

	/**
	 * 设置检查周期检查时间
	 * 
	 * @param context
	 * @param startTime
	 */
	public static void setCheckUpdateStartTime(Context context, long startTime) {
		PrefUtils.setSettingLong(context, KEY_CHECK_UPDATE_START_TIME, startTime);
	}

	/**
	 * 获取检查周期检查时间
	 * 
	 * @param context
	 */
	public static long getCheckUpdateStartTime(Context context) {
		return PrefUtils.getPrefLong(context, KEY_CHECK_UPDATE_START_TIME,
				0L);
	}

	/**
	 * 设置app活跃的总时间,累加模式
	 * 
	 * @param context
	 * @param totalTime
	 */
	public static void setAppAliveTotalTime(Context context,
			long totalTime) {
		PrefUtils.setSettingLong(context, KEY_APP_ALIVE_TOTAL_TIME,
				totalTime + getAppAliveTotalTime(context));
	}

	/**
	 * 重置 app活跃的总时间
	 * 
	 * @param context
	 */
	public static void resetAppAliveTotalTime(Context context) {
		PrefUtils.setSettingLong(context, KEY_APP_ALIVE_TOTAL_TIME, 0L);
	}

	/**
	 * 获取app活跃的总时间
	 * 
	 * @param context
	 */
	public static long getAppAliveTotalTime(Context context) {
		return PrefUtils.getPrefLong(context, KEY_APP_ALIVE_TOTAL_TIME,
				0L);
	}

	/**
	 * 设置相似度最小值
	 * 
	 * @param context
	 * @param similarity_min_val
	 */
	public static void setSimilarityMinVal(Context context, String id,
			int similarity_min_val) {
		PrefUtils.setPrefInt(context, SIMILARITY_MIN_VAL + id,
				similarity_min_val);
	}

	/**
	 * 获取相似度最小值
	 * 
	 * @param context
	 */
	public static int getSimilarityMinVal(Context context, String id) {
		return PrefUtils.getPrefInt(context, SIMILARITY_MIN_VAL + id,
				-1);
	}

	/**
	 * 设置相似度最大值
	 * 
	 * @param context
	 * @param similarity_max_val
	 */
	public static void setSimilarityMaxVal(Context context, String id,
			int similarity_max_val) {
		PrefUtils.setPrefInt(context, SIMILARITY_MAX_VAL + id,
				similarity_max_val);
	}

	/**
	 * 获取相似度最大值
	 * 
	 * @param context
	 */
	public static int getSimilarityMaxVal(Context context, String id) {
		return PrefUtils.getPrefInt(context, SIMILARITY_MAX_VAL + id,
				-1);
	}

	/**
	 * 设置默认的识别数量
	 * 
	 * @param context
	 * @param id
	 * @param default_num_from_bg
	 */
	public static void setDefaultNumFromBg(Context context, String id,
			int default_num_from_bg) {
		PrefUtils.setPrefInt(context, DEFAULT_NUM_FORM_BG + id,
				default_num_from_bg);
	}

	/**
	 * 获取默认的识别数量
	 * 
	 * @param context
	 * @param id
	 */
	public static int getDefaultNumFromBg(Context context, String id) {
		return PrefUtils.getPrefInt(context, DEFAULT_NUM_FORM_BG + id,
				-1);
	}

	/**
	 * 设置默认压缩比率
	 * 
	 * @param context
	 * @param id
	 * @param image_compression_val
	 */
	public static void setImageCompressionVal(Context context, String id,
			int image_compression_val) {
		PrefUtils.setPrefInt(context, IMAGE_COMPRESSION_VAL + id,
				image_compression_val);
	}

	/**
	 * 获取默认压缩比率
	 * 
	 * @param context
	 * @param id
	 */
	public static int getImageCompressionVal(Context context, String id) {
		return PrefUtils.getPrefInt(context, IMAGE_COMPRESSION_VAL
				+ id, -1);
	}

	/**
	 * 获取本地存储的手机MAC地址
	 * 
	 * @param context
	 */
	public static String getlocalMacAddress(Context context) {
		return PrefUtils.getPrefString(context, KEY_LOCAL_MAC_ADDRESS, "");
	}
	
	/**
	 * 设置系统tab页的红点标志
	 * @param context
	 * @param isRed
	 */
	public static void setRedPointFlag(Context context, boolean isRed) {
		PrefUtils.setPrefBoolean(context, KEY_RED_POINT_FLAG, isRed);
	}
	
	/**
	 * 获取系统tab页的红点标志
	 * @param context
	 */
	public static boolean getRedPointFlag(Context context) {
		return PrefUtils.getPrefBoolean(context, KEY_RED_POINT_FLAG, false);
	}

	/**
	 * 设置本地存储的手机MAC地址
	 * 
	 * @param context
	 */
	public static void setlocalMacAddress(Context context, String mac) {
		PrefUtils.setPrefString(context, KEY_LOCAL_MAC_ADDRESS, mac);
	}

	/**
	 * 获取本地手机的UUID
	 * 
	 * @param context
	 */
	public static String getLocalUUID(Context context) {
		return PrefUtils.getPrefString(context, KEY_LOCAL_UUID, "");
	}

	/**
	 * 设置本地手机的UUID
	 * 
	 * @param context
	 * @param uuid
	 */
	public static void setLocalUUID(Context context, String uuid) {
		PrefUtils.setPrefString(context, KEY_LOCAL_UUID, uuid);
	}

	/**
	 * 设置是否为第一次启动app
	 * 
	 * @param context
	 * @param isFirstStart
	 */
	public static void setIsFirstStart(Context context, boolean isFirstStart) {
		PrefUtils.setPrefBoolean(context, IS_FIRST_START, isFirstStart);
	}

	/**
	 * 是否是第一次启动app
	 * 
	 * @param context
	 */
	public static boolean getIsFirstStart(Context context) {
		return PrefUtils.getPrefBoolean(context, IS_FIRST_START, true);
	}

	/**
	 * 是否保存密码
	 * 
	 * @param context
	 * @param isSavePassword
	 */
	public static void setIsSavePassword(Context context, boolean isSavePassword) {
		PrefUtils.setPrefBoolean(context, IS_SAVE_PASSWORD, isSavePassword);
	}

	/**
	 * 是否保存密码
	 * 
	 * @param context
	 */
	public static boolean getIsSavePassword(Context context) {
		return PrefUtils.getPrefBoolean(context, IS_SAVE_PASSWORD, true);
	}

	/**
	 * 设置下载apk的url
	 * 
	 * @param context
	 * @param downloadUrl
	 */
	public static void setDownloadUrl(Context context, String downloadUrl) {
		PrefUtils.setPrefString(context, DOWNLOAD_APK_URL, downloadUrl);
	}

	/**
	 * 获取下载apk的url
	 * 
	 * @param context
	 */
	public static String getDownloadUrl(Context context) {
		return PrefUtils.getPrefString(context, DOWNLOAD_APK_URL, "");
	}

	/**
	 * 设置是否显示绑定设备提示
	 * 
	 * @param context
	 * @param isShowBindDevice
	 */
	public static void setIsShowBindDevice(Context context,
			boolean isShowBindDevice) {
		PrefUtils.setPrefBoolean(context, IS_SHOW_BIND_DEVICE, isShowBindDevice);
	}

	/**
	 * 获取是否显示绑定设备提示
	 * 
	 * @param context
	 */
	public static boolean getIsShowBindDevice(Context context) {
		return PrefUtils.getPrefBoolean(context, IS_SHOW_BIND_DEVICE, false);
	}

	/**
	 * 设置是否为中文
	 * 
	 * @param context
	 * @param isChinese
	 */
	public static void setIsChinese(Context context, boolean isChinese) {
		PrefUtils.setPrefBoolean(context, IS_CHINESE, isChinese);
	}

	/**
	 * 获取是否为中文
	 * 
	 * @param context
	 */
	public static boolean getIsChinese(Context context) {
		return PrefUtils.getPrefBoolean(context, IS_CHINESE, true);
	}
	
	/**
	 * 设置是否老用户
	 * 
	 * @param context
	 * @param isOldUser
	 */
	public static void setIsOldUser(Context context, boolean isOldUser) {
		PrefUtils.setPrefBoolean(context, IS_OLD_USER, isOldUser);
	}

	/**
	 * 获取是否老用户
	 * 
	 * @param context
	 */
	public static boolean getIsOldUser(Context context) {
		return PrefUtils.getPrefBoolean(context, IS_OLD_USER, true);
	}
	
	/**
	 * 设置是否有未提交的为0数据
	 * 
	 * @param context
	 * @param hasSubmitNo
	 */
	public static void setHasSubmitNo(Context context, boolean hasSubmitNo) {
		PrefUtils.setPrefBoolean(context, HAS_SUBMIT_NO, hasSubmitNo);
	}

	/**
	 * 是否有未提交的为0数据
	 * 
	 * @param context
	 */
	public static boolean getHasSubmitNo(Context context) {
		return PrefUtils.getPrefBoolean(context, HAS_SUBMIT_NO, true);
	}
	
	/**
	 * 设置未提交的为0数据条数
	 * 
	 * @param context
	 * @param num
	 */
	public static void setNumberOfUnSubmit(Context context, int num) {
		PrefUtils.setPrefInt(context, NUMBER_OF_UNSUBMIT, num);
	}

	/**
	 * 获取未提交的为0数据条数
	 * 
	 * @param context
	 */
	public static int getNumberOfUnSubmit(Context context) {
		return PrefUtils.getPrefInt(context, NUMBER_OF_UNSUBMIT, 0);
	}
	
	/**
	 * 设置已经采集的Wifi位置标识点数
	 * 
	 * @param context
	 * @param num
	 */
	public static void setNumberOfWifiCollections(Context context, int num) {
		PrefUtils.setPrefInt(context, NUMBER_OF_WIFI_COLLECT, num);
	}
	

	/**
	 * 获取已经采集的Wifi位置标识点数
	 * @param context
	 */
	public static int getNumberOfWifiCollections(Context context) {
		return PrefUtils.getPrefInt(context, NUMBER_OF_WIFI_COLLECT, 0);
	}

}
