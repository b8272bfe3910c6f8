/*
 * Reads the app's own version name from the package manager, returning an empty string when the
 * package lookup fails.
 */
package org.quanoria.reactnative.baidumap.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtil {

    /**
     * 当前应用的版本名, 取不到时为 ""
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
