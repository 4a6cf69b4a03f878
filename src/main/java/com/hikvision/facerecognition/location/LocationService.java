/*
 * A bound service that turns platform location updates into app-wide broadcasts. onCreate gets the
 * LocationManager and seeds lastLocation from the passive provider's cached fix. A client binds,
 * calls LocationBinder.getService(), and then calls requestLocationUpdates with a CallBack. That
 * call registers the shared locationListener with the GPS provider, and also with the network
 * provider when it is enabled. Each incoming fix that beats lastLocation replaces it and is
 * broadcast with ACTION_LOCATION_CHANGED. Unbinding removes every registration of that listener.
 */
package com.hikvision.facerecognition.location;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.hikvision.facerecognition.constants.BroadcastConstants;
import com.hikvision.facerecognition.constants.IntentConstants;
import com.hikvision.facerecognition.utils.LocationUtils;
import com.hikvision.facerecognition.utils.PermissionUtils;

public class LocationService extends Service {

    private static final String TAG = "Location";
    /**
     * Milliseconds in one second; the update intervals in requestLocationUpdates are built from
     * it.
     */
    private static final int A_SECOND = 1000;
    LocationManager locationManager;

    /**
     * onBind hands this out, so a client in the same process can reach this service instance
     * directly and call its public methods.
     */
    public class LocationBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    public final IBinder binder = new LocationBinder();
    /**
     * The best fix seen so far. It is the baseline that isBetterLocation compares each new fix
     * against.
     */
    private Location lastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        // init must run first, because getLastLocation reads locationManager.
        init();
        getLastLocation();
    }

    private void init() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    }

    private void getLastLocation() {
        Location gpsLocation = null;
        if (checkPermission()) {
            // The passive provider returns a cached fix without starting any provider. Without
            // fine location permission, gpsLocation stays null.
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        if (!LocationUtils.isLocationTooOld(gpsLocation)) {
            lastLocation = gpsLocation;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // This removes the listener from every provider that requestLocation registered it with,
        // since all of them share locationListener.
        removeLocationUpdates();
        return super.onUnbind(intent);
    }

    private void removeLocationUpdates() {
        locationManager.removeUpdates(locationListener);
    }

    public void requestLocationUpdates(CallBack callBack) {
        // get network status
        boolean isNetworkEnable = locationManager.isProviderEnabled(
                LocationManager.NETWORK_PROVIDER);
        // get GPS status
        boolean isGPSEnable = locationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER);
        // Only GPS state decides the outcome. With GPS off the callback fires and nothing is
        // registered, even if the network provider is on.
        if (!isGPSEnable) {
            callBack.onLocationServiceDisable();
        } else {
            if (isNetworkEnable) {
                // Network updates come at most every 60000 ms (1*60*1000) and GPS updates every
                // 120000 ms. A minDistance of 0 leaves time as the only limit.
                requestLocation(LocationManager.NETWORK_PROVIDER,
                        1 * 60 * A_SECOND, 0);
            }
            requestLocation(LocationManager.GPS_PROVIDER,
                    2 * 60 * A_SECOND, 0);
        }
    }

    private void requestLocation(String currentProvider, long minTime, float minDistance) {
        Log.e(TAG, "currentProvider = " + currentProvider);
        // get location
        if (checkPermission()) {
            // Without permission the request is skipped silently, and the caller's CallBack is not
            // told.
            locationManager.requestLocationUpdates(currentProvider,
                    minTime, minDistance, locationListener);
        }
    }

    private boolean checkPermission() {
        return PermissionUtils.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private LocationListener locationListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            // update location if auto location
            if (location != null) {
                Log.e(TAG, "onLocationChanged"
                        + location.getLongitude() + "/" + location.getLatitude());
                // A fix that LocationUtils does not rank above lastLocation is dropped, with no
                // store and no broadcast.
                if (LocationUtils.isBetterLocation(location, lastLocation)) {
                    lastLocation = location;
                    Intent intent = new Intent(BroadcastConstants.ACTION_LOCATION_CHANGED);
                    // setPackage limits delivery to receivers inside this app.
                    intent.setPackage(getPackageName());
                    intent.putExtra(IntentConstants.LOCATION, location);
                    sendBroadcast(intent);
                }
            }
        }

        public void onProviderDisabled(String provider) {
            Log.e(TAG, "onProviderDisabled");
        }

        public void onProviderEnabled(String provider) {
            Log.e(TAG, "onProviderEnabled");
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.e(TAG, "onStatusChanged");
        }
    };

    /**
     * Called only when GPS is disabled, as checked in requestLocationUpdates.
     */
    public interface CallBack {
        void onLocationServiceDisable();
    }


}
