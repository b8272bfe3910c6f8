/*
 * Static helpers that hide or restore the system navigation bar on an activity's window. They
 * choose visibility flags by API level and post the change to the UI thread. Both methods store
 * the given activity in a weak reference and do nothing when no activity is available.
 */
package com.gallalor.react.modules;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public class HideBottomBtn {

  /**
   * Weak, so the helper does not keep a finished activity alive; both methods overwrite it on
   * every call.
   */
  private static WeakReference<Activity> mActivity;

  public static void goHide(Activity activity, String apptoken) {
    mActivity = new WeakReference<Activity>(activity);
    if (activity == null) {
      if (mActivity == null) {
        return;
      }
      activity = mActivity.get();
    }
    if (activity == null) {
      return;
    }
    final Activity uiActivity = activity;
    // System UI visibility and window attributes are changed on the UI thread, so the work is
    // posted there whatever thread the caller is on.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {

        // API 12 to 18 get the hide-navigation flag alone. API 11 and below get no change.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
          uiActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        } else if (Build.VERSION.SDK_INT >= 19) {
          // From API 19, sticky immersive mode hides both system bars and lays content out behind
          // them; a swipe shows the bars briefly before they hide again.
          uiActivity.getWindow().getDecorView().setSystemUiVisibility(
                  View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                          | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                          | View.SYSTEM_UI_FLAG_FULLSCREEN
                          | View.SYSTEM_UI_FLAG_IMMERSIVE
                          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
          // From API 28, the window also extends into display cutouts on the short edges, so
          // content can fill the notch area.
          if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = uiActivity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            uiActivity.getWindow().setAttributes(params);
          }
        }



      }
    });
  }

  public static void goShow(Activity activity, String apptoken) {
    mActivity = new WeakReference<Activity>(activity);
    if (activity == null) {
      if (mActivity == null) {
        return;
      }
      activity = mActivity.get();
    }
    if (activity == null) {
      return;
    }
    final Activity uiActivity = activity;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // On API 12 to 18 all flags are cleared; on 19 and above only SYSTEM_UI_FLAG_FULLSCREEN is
        // set, which shows the navigation bar but keeps the status bar hidden, and the cutout mode
        // set by goHide stays as it was.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
					 uiActivity.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
				} else if (Build.VERSION.SDK_INT >= 19) {
					 uiActivity.getWindow().getDecorView().setSystemUiVisibility(
						 View.SYSTEM_UI_FLAG_FULLSCREEN);
				}
      }
    });
  }
}
