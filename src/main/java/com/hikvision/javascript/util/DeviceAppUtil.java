/*
 * Lets page JavaScript close the host screen. finishView posts Activity.finish to the constructing
 * thread's Handler instead of running it on the bridge thread. The context must be an Activity.
 */
package com.hikvision.javascript.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * 
 * <p>
 * 设备和app交互相关
 * </p>
 */
public class DeviceAppUtil {

	private Context context;

	private Handler myHandler;

	public DeviceAppUtil(Context context) {
		super();
		this.context = context;
		myHandler = new Handler();
	}

	/**
	 * 关闭webview
	 */
	@JavascriptInterface
	public void finishView() {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				((Activity) context).finish();
			}
		});
	}

}
