/*
 * Receives exceptions from React Native module calls, prints them and passes them to an optional
 * callback. It then shows a blocking error dialog on the current React activity, and the dialog's
 * button recreates that activity.
 */
package com.gallalor.app.global;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactContext;
import com.gallalor.MainApplication;

/**
 * React向原生传递异常处理
 */
public class ReactExceptionHandler implements NativeModuleCallExceptionHandler {

  /**
   * 提供自定义处理的入口
   */
  public interface ExceptionHandlerCallback {
    /**
     * 异常处理
     */
    void handleException(Exception e);
  }

  /**
   * Set while a dialog is pending or showing so that repeated exceptions do not stack dialogs;
   * only the dialog's button clears it.
   */
  private boolean isHandleException = false;
  private ExceptionHandlerCallback callback;

  public ReactExceptionHandler(ExceptionHandlerCallback callback) {
    this.callback = callback;
  }

  /**
   * 重写异常处理方法
   */
  @Override
  public void handleException(Exception e) {
    // 先打印出来
    e.printStackTrace();

    if (callback != null) {
      callback.handleException(e);
    }

    // 再处理
    showErrorDialog();
  }

  /**
   * 异常统一处理
   */
  private void showErrorDialog() {
    ReactContext reactContext = MainApplication.getInstance().getReactNativeHost().getReactInstanceManager()
      .getCurrentReactContext();
    // If there is no current context or activity, or the activity is destroyed, nothing is shown;
    // the exception has still been printed and passed to the callback.
    Activity activity = reactContext == null ? null : reactContext.getCurrentActivity();

    if (!isHandleException && activity != null && !activity.isDestroyed()) {
      Log.e("ReactNativeJs", "ReactExceptionHandler -> handleException -> react层发生异常...");
      // The flag is set before posting to the UI thread, so exceptions that arrive in the meantime
      // are skipped.
      isHandleException = true;
      activity.runOnUiThread(() -> {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("非常抱歉！当前页面发生了错误，请稍后再试...");
        builder.setCancelable(false);
        builder.setNeutralButton("我知道了", (dialog, which) -> {
          isHandleException = false;
          dialog.dismiss();
          activity.recreate();
        });

        builder.show();
      });
    }
  }
}
