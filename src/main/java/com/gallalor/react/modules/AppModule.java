/*
 * Exposes app-level helpers to JavaScript as the AppModule React Native module. They cover app
 * version info, notification status and settings, opening native screens or the app store, closing
 * the current page, toasts, and reading or setting screen brightness. Most methods act on the
 * current foreground activity and return nothing; the two blocking synchronous methods return
 * their value directly to JavaScript.
 */
package com.gallalor.react.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.gallalor.MainApplication;
import com.gallalor.activity.video.FullVideoActivity;
import com.gallalor.app.framework.SuperReactActivity;
import com.gallalor.app.global.Global;
import com.gallalor.utils.AppInfoUtil;

import javax.annotation.Nonnull;

import org.json.JSONObject;

@ReactModule(name = AppModule.NAME)
public class AppModule extends ReactContextBaseJavaModule {
    protected  static final String NAME = "AppModule";
    /**
     * Keys of the map that getAppInfo sends through its callback.
     */
    protected static final String APPINFO_APPCODE = "appCode";
    protected static final String APPINFO_APPVERSION = "appVersion";
    protected static final String APPINFO_DEBUG = "debug";

    public AppModule(@Nonnull ReactApplicationContext context) {
        super(context);
    }

    @ReactMethod
    public void getAppInfo(Callback callback) {
        WritableMap map = Arguments.createMap();
        // debug is always reported false, whatever the build type.
        map.putBoolean(APPINFO_DEBUG, false);
        map.putString(APPINFO_APPVERSION, Global.getVersionName());
        map.putInt(APPINFO_APPCODE, Global.getVersionCode());
        callback.invoke(map);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isNotificationEnabled() {
        // Uses the application context, so the check works even when no activity is in front; any
        // exception is read as notifications disabled.
        Context context = MainApplication.instance;
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(context).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    @ReactMethod
    public void getNotification() {
        Intent intent = new Intent();
        // Opens this app's notification settings page, identifying the app by its process name in
        // the APP_PACKAGE extra.
        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("android.provider.extra.APP_PACKAGE", AppInfoUtil.getAppProcessName(MainApplication.instance));

        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void goVideo(){
        Intent intent = new Intent(getCurrentActivity(), FullVideoActivity.class);
        getCurrentActivity().startActivity(intent);
    }

    @ReactMethod
    public void toast(String message) {
        Global.showToast(message);
    }

    @ReactMethod
    public void closeNativePage() {
        // Finishing the current activity closes whichever native page is in front; nothing happens
        // when there is none.
        if (getCurrentActivity() != null) {
            getCurrentActivity().finish();
        }
    }

    @ReactMethod
    public void startActivity(String routeName, ReadableMap params) {
        if (getCurrentActivity() != null) {
            // Each call opens a new SuperReactActivity; params are flattened to a JSON string, so
            // {name: "a"} arrives as the initialParams extra {"name":"a"} next to
            // initialRouteName.
            Intent intent = new Intent(getCurrentActivity(), SuperReactActivity.class);
            if (params != null) {
                intent.putExtra("initialParams", new JSONObject(params.toHashMap()).toString());
            }
            intent.putExtra("initialRouteName", routeName);
            getCurrentActivity().startActivity(intent);
        }


    }

    @ReactMethod
    public void navigateToAppStore(){
        if (getCurrentActivity() == null) {
            return;
        }
        //获取当前app包名
        String pkgName = getCurrentActivity().getPackageName();
        try {
            if (Build.MANUFACTURER.equals("samsung")) {
                //三星设备跳转三星应用市场，以包名作为appId参数
                Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkgName);
                Intent intent = new Intent();
                intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
                intent.setData(uri);
                getCurrentActivity().startActivity(intent);
            } else {
                Uri uri = Uri.parse("market://details?id=" + pkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getCurrentActivity().startActivity(intent);
            }
        } catch (Exception e) {
            Global.showToast("您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public double getScreenBrightness() {
        if (getCurrentActivity() == null) {
            return 0;
        }
        int value = 0;
        try {
            // The system brightness setting ranges 0 to 255 and is scaled to 0..1, so 128 returns
            // about 0.502; with no activity or no setting, 0 is returned.
            value = Settings.System.getInt(getCurrentActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return value / 255.0F;
    }

    @ReactMethod
    public void setScreenBrightness(double brightness) {
        if (getCurrentActivity() == null) {
            return;
        }
        // Window attributes must be changed on the UI thread, hence the post; the value overrides
        // brightness for this window only, not the system setting.
        Global.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Window window = getCurrentActivity().getWindow();
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.screenBrightness = (float) brightness;
                window.setAttributes(attr);
            }
        });

    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }
}
