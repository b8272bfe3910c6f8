/*
 * Wraps android.util.Log so that messages are written only while the static DEBUG flag is on. init
 * sets that flag from whether the APK is built debuggable, and until it runs every call logs
 * nothing. Long error messages are split across several Log.e lines.
 */
package com.gallalor.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class MyLog {
    public static boolean DEBUG = false;
    private final static String TAG = "netsys";


    public static void init(Context context) {
        DEBUG = isApkDebuggable(context);
    }

    /**
     * Checks FLAG_DEBUGGABLE in the application flags, and any exception yields false.
     */
    public static boolean isApkDebuggable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    private MyLog() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void i(String tag, String msg) {
        if (DEBUG)
            Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Exception e) {
        if (DEBUG)
            Log.i(tag, msg, e);
    }

    public static void d(String tag, String msg) {
        if (DEBUG)
            Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Exception e) {
        if (DEBUG)
            Log.d(tag, msg, e);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * <p>Log.e("");多行打印</p>
     */
    public static void e(String tag, String msg) {
        if (DEBUG) {
            // The chunk length shrinks as the tag grows. With tag "netsys" each line holds 1995
            // characters, so a 4000-character message prints as 1995, 1995 and 10.
            int segmentSize = 2001-tag.length();
            while (msg.length() > segmentSize) {
                // 分段打印
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                Log.e(tag, logContent);
            }
            // 打印剩余部分
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, Exception e) {
        if (DEBUG) {
            Log.e(tag, "错误信息", e);
            // The stack trace is logged through Log.e and printed again to standard error.
            e.printStackTrace();
        }
    }

    public static void v(String tag, String msg) {
        if (DEBUG)
            Log.v(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (DEBUG)
            Log.w(tag, msg);
    }

}
