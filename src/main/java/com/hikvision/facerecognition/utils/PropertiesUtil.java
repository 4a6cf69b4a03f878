/*
 * Reads and writes java.util.Properties: loadConfig reads a file path, saveConfig overwrites one,
 * and getFaceRecognitionProperity looks up one key in a properties asset bundled with the app,
 * through the Context given to the constructor. Errors are logged or printed and swallowed, so
 * callers receive an empty Properties or null rather than an exception.
 */
package com.hikvision.facerecognition.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alromex.ecs.CLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

public class PropertiesUtil extends BaseUtil implements Serializable{

	private static final long serialVersionUID = 1L;
	private static final String TAG = "PropertiesUtils";
	/**
	 * Only getFaceRecognitionProperity uses this, so it must be non-null before that call.
	 */
	private Context context;

	public PropertiesUtil(Context context) {
		this.context = context;
	}
	
	/**
	 * If the file is missing or unreadable, the returned Properties is empty, never null.
	 */
	public static Properties loadConfig(String file) {
		Properties properties = new Properties();
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			properties.load(in);
		} catch (Exception e) {
			CLog.e(TAG, "loadConfig() exception:" + e);
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return properties;
	}

	public void saveConfig(String file, Properties properties) {
		if (file == null || properties == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			// Append is false, so the file is truncated and any key not in properties is lost.
			out = new FileOutputStream(file, false);
			properties.store(out, "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 获取人脸识别配置信息
	 * @param key
	 * @return 对应的配置值，key为空时返回null
	 */
	public String getFaceRecognitionProperity(String key) {
		Properties props;
		if (TextUtils.isEmpty(key)) {
			CLog.e("PropertyUtil", "key is empty.");
			return null;
		}
		InputStream in = null;
		props = new Properties();
		try {
			in = context.getAssets().open("FaceRecognition.properties");
			if (null == in) {
				throw new NullPointerException();
			}
			props.load(in);
		} catch (IOException e) {
			CLog.e("PropertyUtil", "FaceRecognition.properties is not found1 " + e.getMessage());
		} catch (NullPointerException e) {
			CLog.e("PropertyUtil",
					"FaceRecognition.properties is not found2 " + e.getMessage());
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					CLog.e("PropertyUtil", e.getMessage());
				}
			}
		}
		// Null when the key is absent or when the asset failed to load.
		return props.getProperty(key);
	}
	
	
}
