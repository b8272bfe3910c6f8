// Stand-in for React Native's ReactInstanceManager: RN's bridge needs native libraries that can't
// load in this JVM, so no JS runs. This one creates the ReactApplicationContext on the main looper,
// registers the packages' native modules in it and forwards host lifecycle to it.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    public interface ReactInstanceEventListener {
        /** Called on the main thread once the ReactContext is set up. */
        void onReactContextInitialized(ReactContext context);
    }

    private final Application mApplication;
    // CoreModulesPackage first, then the app's packages. The app's ProxyManager reads this field by
    // name and replaces index 0; the context is built from the list as it is at creation time.
    private final List<ReactPackage> mPackages = new ArrayList<>();
    private final NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private final DevSupportManager mDevSupportManager;
    private final List<ReactInstanceEventListener> mReactInstanceEventListeners = new CopyOnWriteArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile ReactApplicationContext mCurrentReactContext;
    private volatile boolean mHasStartedCreatingInitialContext;
    private Activity mCurrentActivity;
    private boolean mResumed;
    private List<ViewManager> mViewManagers;

    ReactInstanceManager(Application application, List<ReactPackage> packages, boolean useDeveloperSupport,
            NativeModuleCallExceptionHandler nativeModuleCallExceptionHandler) {
        mApplication = application;
        // Unlike React Native, this stub adds no DebugCorePackage when developer support is on.
        mPackages.add(new CoreModulesPackage());
        mPackages.addAll(packages);
        mNativeModuleCallExceptionHandler = nativeModuleCallExceptionHandler;
        mDevSupportManager = () -> useDeveloperSupport;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Posts the context's creation to the main looper; does nothing once started. */
    public void createReactContextInBackground() {
        if (mHasStartedCreatingInitialContext) {
            return;
        }
        mHasStartedCreatingInitialContext = true;
        // React Native builds the context on a background thread after loading the JS bundle. Here
        // setupReactContext runs later on the main thread with no bundle, so the context stays
        // null until that posted task runs.
        mMainHandler.post(this::setupReactContext);
    }

    public boolean hasStartedCreatingInitialContext() {
        return mHasStartedCreatingInitialContext;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.remove(listener);
    }

    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mResumed = true;
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        // A mismatched activity is silently ignored here, while React Native asserts that the
        // activity being paused is the current one.
        if (activity != mCurrentActivity) {
            return;
        }
        mResumed = false;
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity != mCurrentActivity) {
            return;
        }
        mCurrentActivity = null;
        mResumed = false;
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) {
            context.onHostDestroy();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) {
            context.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        ReactApplicationContext context = mCurrentReactContext;
        if (context != null) {
            context.onNewIntent(mCurrentActivity, intent);
        }
    }

    /** The view managers of all packages, made once and then reused. */
    public synchronized List<ViewManager> getOrCreateViewManagers(ReactApplicationContext reactContext) {
        if (mViewManagers == null) {
            List<ViewManager> viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : new ArrayList<>(mPackages)) {
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
            mViewManagers = viewManagers;
        }
        return mViewManagers;
    }

    public void destroy() {
        ReactApplicationContext context = mCurrentReactContext;
        mCurrentReactContext = null;
        mHasStartedCreatingInitialContext = false;
        if (context != null) {
            if (mCurrentActivity != null) {
                context.onHostDestroy();
            }
            synchronized (this) {
                if (mViewManagers != null) {
                    for (ViewManager viewManager : mViewManagers) {
                        viewManager.onCatalystInstanceDestroy();
                    }
                }
            }
            context.destroy();
        }
        synchronized (this) {
            mViewManagers = null;
        }
        mCurrentActivity = null;
        mResumed = false;
    }

    private void setupReactContext() {
        // destroy() before this ran, or a context already exists
        if (!mHasStartedCreatingInitialContext || mCurrentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        context.setNativeModuleCallExceptionHandler(mNativeModuleCallExceptionHandler);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : new ArrayList<>(mPackages)) {
            if (reactPackage instanceof TurboReactPackage) {
                modules.addAll(((TurboReactPackage) reactPackage).getModulesFromProvider(context));
            } else {
                modules.addAll(reactPackage.createNativeModules(context));
            }
        }
        // Modules are registered straight into the context and initialized here, with no
        // CatalystInstance or JS bridge in between, unlike React Native.
        context.registerNativeModules(modules);
        for (NativeModule module : context.getNativeModules()) {
            module.initialize();
        }
        mCurrentReactContext = context;
        if (mCurrentActivity != null && mResumed) {
            context.onHostResume(mCurrentActivity);
        }
        for (ReactInstanceEventListener listener : mReactInstanceEventListeners) {
            listener.onReactContextInitialized(context);
        }
    }
}
