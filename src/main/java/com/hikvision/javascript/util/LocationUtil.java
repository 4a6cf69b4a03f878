/*
 * Wraps the system LocationManager for a web page. JavaScript-callable methods check whether the
 * GPS or network provider is on and read each provider's last known fix. The startLocationProvider
 * overloads fill in a default interval and distance before registering a caller's listener.
 * getLocationInfo combines these into a JSON string, trying GPS before network; when neither
 * provider is on, it opens the location settings screen and returns null. The context must be an
 * Activity for that settings path.
 */
package com.hikvision.javascript.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUtil {

	private Context context;

	private Handler myHandler;

	/**
	 * Fetched once in the constructor from the context's system services; every query and listener
	 * registration below goes through it.
	 */
	private LocationManager locationManager;

	/**
	 * 定位方式
	 */
	public static final String GPS_PROVIDER = android.location.LocationManager.GPS_PROVIDER; // 用gps定位

	public static final String NETWORK_PROVIDER = android.location.LocationManager.NETWORK_PROVIDER; // 用无线定位

	/**
	 * 默认最小更新时间(毫秒)
	 */
	public static final long DEFAULT_LOCATION_UPDATE_MIN_TIME = 2;

	/**
	 * 最小更新距离
	 */
	public static final float DEFAULT_LOCATION_UPDATE_MIN_DISTANCE = 0;

	public LocationUtil(Context context) {
		this(context, new Handler());
	}

	public LocationUtil(Context context, Handler myHandler) {
		super();
		this.context = context;
		this.myHandler = myHandler;
		this.locationManager = (LocationManager) this.context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 判断GPS或者network定位是否可用
	 */
	@JavascriptInterface
	public boolean isEnabled() {

		boolean isGpsEnabled = locationManager
				.isProviderEnabled(GPS_PROVIDER);
		boolean isNetWorkEnabled = locationManager
				.isProviderEnabled(NETWORK_PROVIDER);
		return isGpsEnabled || isNetWorkEnabled;

	}

	/**
	 * 判断指定定位服务是否可用
	 */
	@JavascriptInterface
	public boolean isEnabled(String providerType) {

		boolean result = false;
		// Any name other than the two provider constants gives false; a null name throws
		// NullPointerException from equals.
		if (providerType.equals(NETWORK_PROVIDER)) {
			result = locationManager.isProviderEnabled(NETWORK_PROVIDER);
		} else if (providerType.equals(GPS_PROVIDER)) {
			result = locationManager.isProviderEnabled(GPS_PROVIDER);
		}
		return result;

	}

	/**
	 * 开始位置提供者服务
	 */
	public void startLocationProvider(String providerType,
			LocationListener listener) {

		// Delegates with the default interval, and the next overload adds the default distance of
		// 0, so all three end in requestLocationUpdates.
		startLocationProvider(providerType,
				DEFAULT_LOCATION_UPDATE_MIN_TIME, listener);

	}

	public void startLocationProvider(String providerType,
			long locationUpdateMinTime, LocationListener listener) {

		startLocationProvider(providerType, locationUpdateMinTime,
				DEFAULT_LOCATION_UPDATE_MIN_DISTANCE, listener);

	}

	public void startLocationProvider(String providerType,
			long locationUpdateMinTime, float locationUpdateMinDistance,
			LocationListener listener) {

		// The caller keeps the listener and must pass the same object to removeLocationProvider to
		// stop these updates.
		locationManager.requestLocationUpdates(providerType,
				locationUpdateMinTime, locationUpdateMinDistance, listener);
	}

	/**
	 * 移除监听
	 */
	public void removeLocationProvider(LocationListener listener) {

		locationManager.removeUpdates(listener);
	}

	/**
	 * 获取GPS位置信息，需要Android.ACCESS_FINE_LOCATION对应的权限
	 * 
	 * @return
	 */
	@JavascriptInterface
	public Location getLocationByGPS() {
		Location location = null;
		if (isEnabled(GPS_PROVIDER)) {
			// Returns only the cached last fix without requesting a new one, so the result can be
			// null even while GPS is enabled.
			location = locationManager.getLastKnownLocation(GPS_PROVIDER);
		}
		return location;
	}

	/**
	 * 获取Netwrok位置信息，需要Android.ACCESS_COARSE_LOCATION对应的权限
	 * 
	 * @return
	 */
	@JavascriptInterface
	public Location getLocationByNetwork() {

		Location location = null;
		if (isEnabled(NETWORK_PROVIDER)) {
			location = locationManager.getLastKnownLocation(NETWORK_PROVIDER);
		}
		return location;
	}

	/**
	 * @Title: getLocationInfo
	 * @Description: 获取经度和纬度信息
	 * @param
	 * @return
	 */
	@JavascriptInterface
	public String getLocationInfo() {
		String result = null;
		if (isEnabled()) {

			// GPS定位最多尝试两次，失败则改用网络定位
			Location location = null;
			for (int i = 0, lis = 2; i < lis; i++) {
				location = getLocationByGPS();
				if (location != null) {
					break;
				}
			}

			if (location == null) {
				location = getLocationByNetwork();
			}
			try {
				JSONObject json = new JSONObject();
				if (location != null) {
					// Success shape, e.g.
					// {"resultCode":1,"resultMessage":"success","context":{"latitude":30.2,"longitude":120.1}}.
					json.put("resultCode", 1);
					json.put("resultMessage", "success");
					json.put(
							"context",
							new JSONObject().put("latitude",
									location.getLatitude()).put("longitude",
									location.getLongitude()));
				} else {
					// A missing fix from both providers still yields JSON, with resultCode 0 and
					// an empty context object. The method therefore returns null only when the
					// providers are off or JSON building throws.
					json.put("resultCode", 0);
					json.put("resultMessage", "failed");
					json.put("context", new JSONObject());
				}
				result = json.toString();
				System.out.println("result ---> " + result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 跳转到定位设置界面
			Intent settingsIntent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			((Activity) context).startActivityForResult(settingsIntent, 0);
		}
		// null after the settings screen was launched, so the page has to ask again once the user
		// comes back.
		return result;
	}
}
