// Stands in for the AMap location SDK (com.amap.api.location): the device conditions an AMapLocation was made under.
package com.amap.api.location;

public class AMapLocationQualityReport {
    boolean wifiAble;
    int gpsSatellites;
    String networkType = "";
    long netUseTime;

    public boolean isWifiAble() {
        return wifiAble;
    }

    public int getGPSSatellites() {
        return gpsSatellites;
    }

    public String getNetworkType() {
        return networkType;
    }

    /** Milliseconds the address look-up took. */
    public long getNetUseTime() {
        return netUseTime;
    }
}
