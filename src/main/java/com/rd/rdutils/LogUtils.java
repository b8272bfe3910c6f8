package com.rd.rdutils;

import android.util.Log;

import app.nordic.config.AppConfig;

/**
 * 日志工具，只在调试版本输出
 */
public class LogUtils {

    private static final String TAG = "RDNordic";

    public static void v(String msg) {
        if (AppConfig.DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (AppConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (AppConfig.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (AppConfig.DEBUG) {
            Log.e(TAG, msg);
        }
    }
}
