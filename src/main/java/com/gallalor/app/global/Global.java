/*
 * Static helpers that keep the application context and screen metrics in process-wide fields. They
 * also offer unit conversion, view inflation, main-thread dispatch, toasts, navigation-bar
 * detection, status-bar flags and package version lookups. init must be called first, because it
 * stores the context and fills the density and screen-size fields that the conversions read. Most
 * other methods use the stored context directly rather than going through getAppContext.
 */
package com.gallalor.app.global;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;

import java.lang.reflect.Method;

public class Global {

  private Global() {
  }

  private static Context context;

  public static void init(Context context) {
    Global.context = context;
    initScreenSize();
  }

  public static Context getAppContext() {
    // Only this accessor checks for a missing context; it throws if init has not run.
    if (context == null) {
      throw new IllegalStateException("App context is empty");
    }
    return context;
  }

  public static float mDensity;
  public static int mScreenHeight;
  public static int mScreenWidth;
  public static float scaledDensity;

  /**
   * Bound to the main looper, so posted runnables run on the UI thread whatever thread the caller
   * is on.
   */
  private static Handler mHandler = new Handler(Looper.getMainLooper());

  private static void initScreenSize() {
    DisplayMetrics metric = context.getResources().getDisplayMetrics();
    mDensity = metric.density;
    scaledDensity = metric.scaledDensity;
    mScreenHeight = metric.heightPixels;
    mScreenWidth = metric.widthPixels;
  }


  /**
   * 尺寸转换方法/
   *
   * @param dp dp
   * @return 像素值
   */
  public static int dp2px(int dp) {
    // Adding 0.5 before truncating rounds to the nearest pixel for non-negative values: with a
    // density of 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which truncates to 28.
    return (int) (mDensity * dp + 0.5f);
  }

  /**
   * 尺寸转换方法/
   *
   * @param spValue sp
   * @return 像素值
   */
  public static int sp2Px(float spValue) {
    return (int) (spValue * scaledDensity + 0.5f);
  }

  /**
   * @param actualDP      实际尺寸 按 dp算
   * @param baseScreenPx 原型尺寸
   * @return 装换后的
   */
  public static int pxDensity(int actualDP, int baseScreenPx) {
    // The result scales actualDP by baseScreenPx over a fixed base of 750, and the logged width
    // does not enter it. For example, a base of 375 and 100 gives 0.5 * 100 + 0.5 = 50.5,
    // truncated to 50.
    Log.e("haha", "宽度" + mScreenWidth);
    // 以 750 为基准宽度按比例换算
    return (int) ((baseScreenPx + 0.0f) / 750.0f * actualDP + 0.5f);
  }

  /**
   * 获取一个view
   *
   * @param layoutId layout的 id
   * @return 这个布局的未添加进去
   */
  public static View inflate(int layoutId, ViewGroup root) {
    LayoutInflater inflater = LayoutInflater.from(context);
    // attachToRoot is false, so root only supplies layout parameters and the returned view is not
    // added to it.
    return inflater.inflate(layoutId, root, false);
  }

  public static View inflate(int layoutId) {
    return inflate(layoutId, null);
  }

  public static Handler getMainHandler() {
    return mHandler;
  }


  public static boolean isUIThread() {
    return Looper.getMainLooper() == Looper.myLooper();
  }

  public static void runOnUIThread(Runnable runnable) {
    if (isUIThread()) {
      // On the main thread the runnable runs synchronously; otherwise it is queued, and this
      // method returns before it runs.
      runnable.run();
    } else {
      mHandler.post(runnable);
    }
  }

  private static Toast mToast;

  public static void showToast(final CharSequence toast) {
    if (TextUtils.isEmpty(toast)) {
      return;
    }
    if (isUIThread()) {
      if (null != mToast) {
        // Cancelling the previous toast keeps only the newest message on screen; mToast is only
        // ever touched on the main thread.
        mToast.cancel();
      }
      mToast = Toast.makeText(context, toast, Toast.LENGTH_SHORT);
      mToast.setText(toast);
      mToast.show();
    } else {
      runOnUIThread(() -> {
        if (null != mToast) {
          mToast.cancel();
        }
        mToast = Toast.makeText(context, toast, Toast.LENGTH_SHORT);
        mToast.setText(toast);
        mToast.show();
      });
    }
  }

  public static int getNavigationBarHeight(Context context) {
    int result = 0;
    if (hasNavBar(context)) {
      Resources res = context.getResources();
      int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
      if (resourceId > 0) {
        return res.getDimensionPixelSize(resourceId);
      }
    }
    return result;
  }

  public static boolean hasNavBar(Context context) {
    Resources res = context.getResources();
    int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
    if (resourceId != 0) {
      boolean hasNav = res.getBoolean(resourceId);
      // check override flag
      String sNavBarOverride = getNavBarOverride();
      // The reflected property overrides the resource value: "1" forces false and "0" forces true,
      // while null or any other value keeps the resource's answer.
      if ("1".equals(sNavBarOverride)) {
        hasNav = false;
      } else if ("0".equals(sNavBarOverride)) {
        hasNav = true;
      }
      return hasNav;
    } else { // fallback
      // When the resource is missing, a device with no permanent menu key is assumed to have a
      // navigation bar.
      return !ViewConfiguration.get(context).hasPermanentMenuKey();
    }
  }

  /**
   * android 4.4 有虚拟按键的type
   */
  private static String getNavBarOverride() {
    String sNavBarOverride = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      try {
        Class c = Class.forName("android.os.SystemProperties");
        Method m = c.getDeclaredMethod("get", String.class);
        m.setAccessible(true);
        // SystemProperties is hidden, so it is reached by reflection; any failure leaves the
        // result null, and so does an SDK below KitKat.
        sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
      } catch (Throwable e) {
      }
    }
    return sNavBarOverride;
  }

  /**
   * 全屏 或者 非全屏
   *
   * @param activity
   * @param visible 是否显示状态栏
   */
  public static void setStatusBarVisible(Activity activity, boolean visible) {
    if (visible) {//显示状态栏
      activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    } else {//隐藏状态栏
      activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

  }

  public static String getVersionName() {
    PackageManager manager = context.getPackageManager();
    // Returned unchanged if the package lookup fails; getVersionCode falls back to 0 in the same
    // way.
    String version = "1.0.0";
    try {
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
      version = info.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return version;
  }


  public static boolean isTest() {
    // A plain substring test, so any package name containing "test" anywhere counts.
    return context.getPackageName().contains("test");
  }



  public static int getVersionCode() {
    PackageManager manager = context.getPackageManager();
    int code = 0;
    try {
      PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
      code = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return code;
  }
}
