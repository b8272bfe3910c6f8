/*
 * Holds the SDK endpoint paths as constants and checks whether the device has a usable network
 * before requests.
 */
package com.elneria.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * SDK 接口的方法名 (拼在基础地址之后, 也参与签名) 和网络判断。
 */
public class HttpUtils {
    public static final String SDK_GETTOKEN = "sdk/getToken";
    public static final String SDK_WEIGHTUPLOAD = "sdk/weightUpload";
    public static final String SDK_UPLOAD_HEARTRATE = "sdk/uploadHeartRate";
    public static final String SDK_CALCULATE = "sdk/calculate";

    /**
     * context 为 null 或没有可用网络时返回 false。
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo gives null when there is no default network, which leads to
            // false; otherwise the network's own availability decides.
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }
}
