/*
 * Reads the running app's own identity and version through PackageManager and ActivityManager,
 * decides whether a server-reported version is newer, and launches the system installer for a
 * downloaded APK. Every version and package lookup goes through the static
 * MainApplication.instance, so it must be set before those methods run. checkVersion feeds
 * getVersionName into a segment-by-segment comparison, while getVersionNameByInt feeds it into
 * versionNameToInt, which drops the dots instead.
 */
package com.gallalor.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.gallalor.MainApplication;
import com.gallalor.model.UpdateBean;

import java.io.File;

public class AppInfoUtil {

    /**
     * Finds the current process name by matching this process's pid against the running app
     * processes, and returns an empty string when no entry matches.
     */
    public static String getAppProcessName(Context context) {
        //当前应用pid
        int pid = android.os.Process.myPid();
        //任务管理类
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //遍历运行中的进程
        for (ActivityManager.RunningAppProcessInfo info : activityManager.getRunningAppProcesses()) {
            if (info.pid == pid)//得到当前应用
                return info.processName;//返回进程名
        }
        return "";
    }

    /**
     * Returns the installed version code, or -1 when the package lookup throws
     * NameNotFoundException.
     */
    public static long getVersionCode() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = MainApplication.instance.getPackageManager().getPackageInfo(MainApplication.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            // getLongVersionCode exists only from API 28, so older releases read the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= 28) {
                return packageInfo.getLongVersionCode();
            } else {
                return packageInfo.versionCode;
            }
        }
        return -1;
    }

    /**
     * 检查版本是否需要更新
     */
    public static boolean checkVersion(UpdateBean bean) {

        // A null or empty server version means no update. Otherwise both version names are
        // compared segment by segment as integers, a missing segment counting as 0, so "1.5.0"
        // beats "1.4.5" and "2.0" beats "1.9.9".
        if (!TextUtils.isEmpty(bean.getVersion())) {
            // A segment that is not a plain integer, such as "1.4-beta", makes Integer.parseInt
            // throw NumberFormatException out of this method.
            String[] server = bean.getVersion().split("\\.");
            String[] local = getVersionName().split("\\.");
            for (int i = 0; i < Math.max(server.length, local.length); i++) {
                int s = i < server.length ? Integer.parseInt(server[i]) : 0;
                int l = i < local.length ? Integer.parseInt(local[i]) : 0;
                if (s != l) {
                    return s > l;
                }
            }
            // All segments equal, for example "1.4" against "1.4.0", means no update.
            return false;
        } else {
            Log.e("checkVersion", "版本号有误"+bean.getVersion());
            return false;
        }
    }

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName() {
        PackageInfo packageInfo = null;
        // 获取packagemanager的实例
        try {
            // Uses the same package lookup as getVersionCode, and checkVersion compares the server
            // version against the string returned here.
            packageInfo = MainApplication.instance.getPackageManager().getPackageInfo(MainApplication.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * 返回当前程序版本名对应的整数
     */
    public static int getVersionNameByInt() {
        PackageInfo packageInfo = null;
        // 获取packagemanager的实例
        try {
            packageInfo = MainApplication.instance.getPackageManager().getPackageInfo(MainApplication.instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionNameToInt(packageInfo.versionName);
    }

    /**
     * Example: "2.0.10" gives 2010. A name with characters other than digits and dots makes
     * parseInt throw.
     */
    public static int versionNameToInt(String str) {
        //"1.4.5"-->145
        return Integer.parseInt(str.replaceAll("\\.", ""));
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {
        // Stays empty when the lookup fails, so callers get "" rather than null.
        String packageName = "";
        // 获取packagemanager的实例
        try {
            PackageManager packageManager = MainApplication.instance.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(MainApplication.instance.getPackageName(), 0);
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }

    /**
     * <p>Install Apk start Intent
     * <p>安装apk类型的intent
     */
    public static void installApk(Activity activity, File file) {
        //启动安装
        Log.i("installApk", file.getAbsolutePath());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0以上不允许直接暴露file://的URI,所以通过FileProvider(内容提供者)获取URI
            //参数2:清单文件中provider节点里面的authorities ;参数3:共享的文件,即apk包的file对象;返回一个内容提供者的uri
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            //Intent.FLAG_GRANT_READ_URI_PERMISSION表示给uri临时读权限,Intent.FLAG_GRANT_WRITE_URI_PERMISSION表示临时写权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        //参数1:uri,Android7.0以前为文件的uri,在7.0以上,是经过包装得到的
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Hands the APK to whichever app handles the package-archive MIME type, normally the
        // system package installer, and the installation itself happens outside this app.
        activity.startActivity(intent);
    }

}
