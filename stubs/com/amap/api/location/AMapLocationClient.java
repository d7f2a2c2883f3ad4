// Stands in for the AMap location SDK (com.amap.api.location): locates with Android's LocationManager (the last
// known fix of the GPS provider, else of the network provider) and completes the fix with android.location.Geocoder;
// no AMap service, no AMap servers. Every answer reaches the listener on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final int ERROR_SERVICE_OFF = 12;
    private static final int ERROR_NO_FIX = 13;
    private static final int TYPE_GPS = 1;
    private static final int TYPE_NETWORK = 5;
    /**
     * Fixed here because this option has no interval, whereas AMap's AMapLocationClientOption sets
     * it with setInterval, 2000 ms by default.
     */
    private static final long UPDATE_INTERVAL_MS = 2000;
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private static Geocoder sGeocoder;
    private static Context sGeocoderContext;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLocateTask = this::locate;
    private final LocationListener mUpdates = fix -> answer(fixOf(fix));
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mUpdating;

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /** Answers once with the current fix or failure; unless the option is one-shot, then with each new fix. */
    public void startLocation() {
        mMainHandler.removeCallbacks(mLocateTask);
        mMainHandler.post(mLocateTask);
    }

    public void stopLocation() {
        mMainHandler.removeCallbacks(mLocateTask);
        if (mUpdating) {
            locationManager().removeUpdates(mUpdates);
            mUpdating = false;
        }
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    /**
     * The one Geocoder every client of this application asks for addresses (a test feeds it through
     * Robolectric's ShadowGeocoder).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (sGeocoder == null || sGeocoderContext != app) {
            sGeocoder = new Geocoder(app, Locale.getDefault());
            sGeocoderContext = app;
        }
        return sGeocoder;
    }

    private LocationManager locationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    private void locate() {
        LocationManager lm = locationManager();
        try {
            boolean providerOn = lm.isProviderEnabled(PROVIDERS[0]) || lm.isProviderEnabled(PROVIDERS[1]);
            if (!providerOn || (Build.VERSION.SDK_INT >= 28 && !lm.isLocationEnabled())) {
                answer(failure(ERROR_SERVICE_OFF, "定位服务未开启", "位置服务开关已关闭"));
                return;
            }
            Location fix = null;
            for (String provider : PROVIDERS) {
                if (fix == null && lm.isProviderEnabled(provider)) fix = lm.getLastKnownLocation(provider);
            }
            // Updates are asked for before answering, so a listener that stops the client also removes them.
            if (!mOption.isOnceLocation() && !mUpdating) {
                for (String provider : PROVIDERS) {
                    if (lm.isProviderEnabled(provider)) {
                        lm.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0, mUpdates, Looper.getMainLooper());
                    }
                }
                mUpdating = true;
            }
            answer(fix != null ? fixOf(fix) : failure(ERROR_NO_FIX, "定位失败，暂无定位结果", "GPS与网络定位均无结果"));
        } catch (SecurityException e) {
            answer(failure(ERROR_SERVICE_OFF, "缺少定位权限", String.valueOf(e.getMessage())));
        }
    }

    private void answer(AMapLocation location) {
        if (mListener != null) mListener.onLocationChanged(location);
    }

    private AMapLocation failure(int errorCode, String errorInfo, String detail) {
        AMapLocation location = new AMapLocation("");
        location.errorCode = errorCode;
        location.errorInfo = errorInfo;
        location.locationDetail = detail;
        return withReport(location);
    }

    private AMapLocation fixOf(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        location.locationType = gps ? TYPE_GPS : TYPE_NETWORK;
        location.satellites = fix.getExtras() != null ? fix.getExtras().getInt("satellites") : 0;
        if (gps) location.qualityReport.gpsSatellites = location.satellites;
        if (mOption.isNeedAddress()) fillAddress(location);
        return withReport(location);
    }

    /** Address fields from the first Geocoder answer; adCode and cityCode from its extras ("adCode", "cityCode"). */
    private void fillAddress(AMapLocation location) {
        if (!Geocoder.isPresent()) return;
        long start = SystemClock.elapsedRealtime();
        try {
            List<Address> found = getGeocoder(mContext)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                location.address = a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0)) : "";
                location.country = text(a.getCountryName());
                location.province = text(a.getAdminArea());
                location.city = text(a.getLocality());
                location.district = text(a.getSubLocality());
                location.poiName = text(a.getFeatureName());
                Bundle extras = a.getExtras();
                if (extras != null) {
                    location.adCode = text(extras.getString("adCode"));
                    location.cityCode = text(extras.getString("cityCode"));
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            location.locationDetail = "地址解析失败：" + e.getMessage();
        }
        location.qualityReport.netUseTime = SystemClock.elapsedRealtime() - start;
    }

    private AMapLocation withReport(AMapLocation location) {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        location.qualityReport.wifiAble = wifi != null && wifi.isWifiEnabled();
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm != null ? cm.getActiveNetworkInfo() : null;
        location.qualityReport.networkType =
                network != null && network.isConnected() ? text(network.getTypeName()) : "NONE";
        return location;
    }

    private static String text(String value) {
        return value != null ? value : "";
    }
}
