/*
 * Holds whether React Native bundles are split and starts the React context on demand, notifying a
 * listener once it is ready. The split flag defaults to the opposite of MyLog.DEBUG, so debug
 * builds load a single bundle.
 */
package com.gallalor.app.framework;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;
import com.gallalor.MainApplication;
import com.gallalor.utils.MyLog;

import java.util.Objects;

/**
 * 功能： 管理ReactNative框架的启动
 **/
public class ReactNativeController {

  /**
   * 原生框架加载RN,过程中会有一些监听
   */
  public interface LoadReactContextListener {
    /**
     * 等待ReactContext初始化
     */
    void onInitialized();
  }

  protected ReactNativeHost reactNativeHost;


  /**
   * 是否分包,true:分包，false:不分包
   * Debug 模式下不需要分包，方便定位错误。非Debug 模式默认走分包
   */
  private boolean splitBundle;

  public ReactNativeController() {
    this(!MyLog.DEBUG);
  }

  public ReactNativeController(boolean splitBundle) {
    this.splitBundle = splitBundle;
  }

  /**
   * 设置执行RN文件初始化的回调；尚未开始创建ReactContext时才会启动初始化
   *
   * @param listener
   */
  public void setOnReactContextInitializedListener(final LoadReactContextListener listener) {
    // A null listener fails at once with a NullPointerException carrying this message.
    Objects.requireNonNull(listener, "LoadReactContextListener is null");
    final ReactInstanceManager reactInstanceManager =
      MainApplication.getInstance().getReactNativeHost().getReactInstanceManager();
    // If context creation has already begun, nothing is registered and the listener is never
    // called.
    if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
      reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
        @Override
        public void onReactContextInitialized(ReactContext context) {
          // The listener removes itself first, so later context reloads do not trigger
          // onInitialized again.
          reactInstanceManager.removeReactInstanceEventListener(this);
          listener.onInitialized();
        }
      });
      reactInstanceManager.createReactContextInBackground();
    }
  }


  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  public boolean isSplitBundle() {
    return splitBundle;
  }

}
