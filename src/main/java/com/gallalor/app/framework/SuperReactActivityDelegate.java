/*
 * Wraps React Native's activity delegate so that launch options and an optional split-bundle load
 * run before the standard onCreate. It also passes the launching intent's extras to the React app.
 */
package com.gallalor.app.framework;

import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;

public class SuperReactActivityDelegate extends ReactActivityDelegate {

  /**
   * Fixed at construction; when false, loadReact is skipped entirely.
   */
  private final boolean splitBundle;
  private final boolean useDeveloperSupport;

  public SuperReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean splitBundle, boolean useDeveloperSupport) {
    super(activity, mainComponentName);
    this.splitBundle = splitBundle;
    this.useDeveloperSupport = useDeveloperSupport;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    initLaunchOptions();
    if (splitBundle) {
      loadReact();
    }
    // Runs last because the parent onCreate starts loading the app, so the preparation above must
    // already be done.
    super.onCreate(savedInstanceState);
  }

  @Override
  protected Bundle getLaunchOptions() {
    // Returns null when the intent carries no extras.
    return getPlainActivity().getIntent().getExtras();
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return super.getReactNativeHost();
  }

  @Override
  public String getMainComponentName() {
    return super.getMainComponentName();
  }


  @Override
  public void loadApp(String appKey) {
    super.loadApp(appKey);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }


  /**
   * 初始化launch Options 这里将添加一些自定的属性
   */
  private void initLaunchOptions() {
  }

  /**
   * 分包加载react bundle
   */
  private void loadReact() {
  }

  protected String getScriptPath() {
    return "";
  }
}
