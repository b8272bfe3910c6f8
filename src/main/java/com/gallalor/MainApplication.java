/*
 * Application entry point that builds the React Native host. One package registers the app's
 * native modules and view managers, developer support follows MyLog.DEBUG, and exceptions from
 * native module calls go to ReactExceptionHandler. onCreate stores a static instance, initialises
 * Global, MyLog and Fresco, then hands the host's instance manager to ProxyManager.
 */
package com.gallalor;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.gallalor.app.global.Global;
import com.gallalor.app.global.ReactExceptionHandler;
import com.gallalor.app.proxy.ProxyManager;
import com.gallalor.react.modules.AndroidCommonModule;
import com.gallalor.react.modules.AppModule;
import com.gallalor.react.modules.HttpCacheModule;
import com.gallalor.react.modules.RecordAudioModule;
import com.gallalor.react.modules.UMShareModule;
import com.gallalor.react.modules.BleModule;
import com.gallalor.react.modules.VideoModule;
import com.gallalor.react.modules.picture.PictureModule;
import com.gallalor.react.views.upload.UploadViewManager;
import com.gallalor.react.views.video.AliyunViewManager;
import com.gallalor.utils.MyLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

  /**
   * Set in onCreate and null before then, so getInstance cannot be relied on any earlier.
   */
  public static MainApplication instance;

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
    @Override
    public boolean getUseDeveloperSupport() {
      return MyLog.DEBUG;
    }

    // Each call builds a fresh list holding a single package.
    @Override
    protected List<ReactPackage> getPackages() {
      // 注册所有原生模块和原生组件
      return Collections.singletonList(new ReactPackage() {
        @Override
        public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
          // Creates eight modules, each given the React context it will live in; JS looks each one
          // up by its getName value.
          return Arrays.asList(
            new AppModule(reactContext),
            new AndroidCommonModule(reactContext),
            new HttpCacheModule(reactContext),
            new UMShareModule(reactContext),
            new BleModule(reactContext),
            new VideoModule(reactContext),
            new PictureModule(reactContext),
            new RecordAudioModule(reactContext)
          );
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
          return Arrays.asList(
            new AliyunViewManager(),
            new UploadViewManager()
          );
        }
      });
    }

    @Override
    protected ReactInstanceManager createReactInstanceManager() {
      // Builds the manager straight from this host's own overrides, adding ReactExceptionHandler
      // for exceptions thrown by native module calls.
      return ReactInstanceManager.builder()
        .setApplication(MainApplication.this)
        .setJSMainModulePath(getJSMainModuleName())
        .addPackages(getPackages())
        .setUseDeveloperSupport(getUseDeveloperSupport())
        .setNativeModuleCallExceptionHandler(new ReactExceptionHandler(null))
        .build();
    }
  };

  public static MainApplication getInstance() {
    return instance;
  }

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Assigned first, so code run by the init calls below can already reach getInstance.
    instance = this;
    Global.init(this);
    MyLog.init(this);
    Fresco.initialize(this);
    // "Timing" 由 MyTimingModule 提供
    ProxyManager.proxyCoreModulesPackage(mReactNativeHost.getReactInstanceManager());
  }
}
