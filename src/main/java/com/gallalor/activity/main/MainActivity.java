package com.gallalor.activity.main;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.gallalor.activity.update.UpdateActivity;

public class MainActivity extends UpdateActivity {

  private static final String TAG = "MainActivity";

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    return "gallaLor";
  }

  /**
   * 不使用保存的状态，React 页面总是重新创建
   *
   * @param savedInstanceState
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(null);
    checkUpdate();
  }

  @Override
  protected void onDestroy() {
    ReactNativeHost host = ((ReactApplication) getApplication()).getReactNativeHost();
    if (host != null && host.hasInstance()) {
      host.clear();
    }
    super.onDestroy();
  }

  @Override
  protected Activity getActivity() {
    return this;
  }
}
