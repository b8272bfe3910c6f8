// Stand-in for React Native's ReactNativeHost: RN's bridge needs native libraries that can't load
// in this JVM. Holds the app's one ReactInstanceManager, made from getPackages().
package com.facebook.react;

import android.app.Application;

import com.facebook.react.modules.network.OkHttpClientProvider;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
        // OkHttpClientProvider's cache lives in the app's cache dir; this is where it learns the app.
        OkHttpClientProvider.setApplicationContext(application);
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = createReactInstanceManager();
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    /** Destroys the instance manager; the next getReactInstanceManager() makes a new one. */
    public void clear() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.destroy();
            mReactInstanceManager = null;
        }
    }

    protected ReactInstanceManager createReactInstanceManager() {
        return ReactInstanceManager.builder()
                .setApplication(mApplication)
                .addPackages(getPackages())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setJSMainModulePath(getJSMainModuleName())
                .build();
    }

    protected final Application getApplication() {
        return mApplication;
    }

    protected String getJSMainModuleName() {
        return "index";
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
