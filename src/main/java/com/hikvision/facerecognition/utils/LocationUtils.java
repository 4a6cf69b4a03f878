package com.hikvision.facerecognition.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.hikvision.facerecognition.base.MyApplication;

import java.util.List;

public class LocationUtils {

  /** 相差一分钟 */
  private static final int A_MINUTE = 60 * 1000;

  /**
   * 判断位置是否优于当前位置
   *
   * @param location 新位置
   * @param currentBestLocation 当前位置
   */
  public static boolean isBetterLocation(Location location, Location currentBestLocation) {
    // A null new location is not handled and throws once currentBestLocation is not null.
    if (currentBestLocation == null) {
      // A new location is always better than no location
      return true;
    }

    // Check whether the new location fix is newer or older
    long timeDelta = location.getTime() - currentBestLocation.getTime();
    //判断比上次位置新至少2分钟。
    boolean isSignificantlyNewer = timeDelta > 2 * A_MINUTE;
    boolean isSignificantlyOlder = timeDelta < -2 * A_MINUTE;
    boolean isNewer = timeDelta > 0;

    // If it's been more than two minutes since the current location, use the new location
    // because the user has likely moved
    if (isSignificantlyNewer) {
      return true;
      // If the new location is more than two minutes older, it must be worse
    } else if (isSignificantlyOlder) {
      return false;
    }

    // Check whether the new location fix is more or less accurate
    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
    boolean isLessAccurate = accuracyDelta > 0;
    boolean isMoreAccurate = accuracyDelta < 0;
    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

    // Check if the old and new location are from the same provider
    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

    // Determine location quality using a combination of timeliness and accuracy
    if (isMoreAccurate) {
      return true;
    } else if (isNewer && !isLessAccurate) {
      return true;
    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
      return true;
    }
    return false;
  }

  /** 判断两个位置是否来自同一个提供者 */
  public static boolean isSameProvider(String provider1, String provider2) {
    if (provider1 == null) {
      return provider2 == null;
    }
    return provider1.equals(provider2);
  }

  /**
   * @Description:
   * @Detail: 判断位置是否过期
   * @Parameter: [location]
   * @Return: boolean
   */
  public static boolean isLocationTooOld(Location location) {
    if (null == location) {
      return true;
    }
    // A location more than two minutes old counts as stale. A time set in the future never does.
    long timeDelta = System.currentTimeMillis() - location.getTime();
    return timeDelta > 2 * A_MINUTE;
  }

  /**
   * @Description:
   * @Detail: 获得位置
   * @Parameter: []
   * @Return: android.location.Location
   */
  public static Location getLocation() {
    LocationManager locationManager =
        (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
    List<String> providers = locationManager.getProviders(true);
    // 判断当前是否有可用的定位提供者
    if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
      // 有网络定位提供者，并且选择网络定位方式
      return locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
      // 有GPS定位提供者，选择GPS定位
      return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    } else {
      return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }
  }
}
