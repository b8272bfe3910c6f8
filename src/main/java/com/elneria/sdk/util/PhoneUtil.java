/*
 * Collects device and locale facts as strings, using empty strings for values the system does not
 * supply.
 */
package com.elneria.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 请求里带的设备信息。取不到的值给空串, 签名和参数里的 device_id 才能一致。
 */
public class PhoneUtil {

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getApkVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getLanguage() {
        // Only the language code is returned, e.g. "zh" or "en", without the region.
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZone() {
        // Returns the zone ID, e.g. "Asia/Shanghai", not an offset.
        return TimeZone.getDefault().getID();
    }

    public static String getDeviceMac(Context context) {
        // The application context is used for the Wi-Fi service; a missing service, missing
        // connection info or missing MAC all collapse to an empty string.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}
