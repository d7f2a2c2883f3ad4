package com.melvara.base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts sent with feedback and payments (see com.cy.edu.mvp.bean.DeviceInfo).
 */
public class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Language of the default locale, e.g. zh.
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * A stable id for this device built from the Android id and, when READ_PHONE_STATE is granted
     * and the system still hands it out, the telephony device id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMyUUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getDeviceId() != null) deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            // not granted, or not available to apps on this system version
        }
        String first = androidId == null ? "" : androidId;
        // Built only from hashes, so the same inputs always give the same string. The high half is
        // the Android id hash; the low half holds the device id hash in its upper 32 bits and the
        // model hash in its lower 32. The mask keeps the model hash's sign bits out of the device
        // id half.
        return new UUID(first.hashCode(), ((long) deviceId.hashCode() << 32) | (Build.MODEL.hashCode() & 0xffffffffL)).toString();
    }
}
