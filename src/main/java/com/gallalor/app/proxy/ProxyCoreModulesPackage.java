/*
 * Wraps the framework's core modules package so that the native module named "Timing" is served by
 * MyTimingModule, while every other module name and all module metadata come from the wrapped
 * package.
 */
package com.gallalor.app.proxy;

import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.gallalor.react.modules.MyTimingModule;

/**
 * 重点: ProxyCoreModulesPackage 继承 TurboReactPackage
 */
public class ProxyCoreModulesPackage extends TurboReactPackage {
    private TurboReactPackage coreModulesPackage;
    private ReactInstanceManager reactInstanceManager;

    public ProxyCoreModulesPackage(TurboReactPackage coreModulesPackage, ReactInstanceManager reactInstanceManager) {
        this.reactInstanceManager = reactInstanceManager;
        this.coreModulesPackage = coreModulesPackage;
    }

    /**
     * A new MyTimingModule is built on every call for "Timing", and it gets the dev support
     * manager the instance manager holds at that moment.
     */
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        // 拦截获取的参数是Timing的module
        if (TextUtils.equals("Timing", name)) {
            // 返回自己定义的module
            return new MyTimingModule(reactContext, reactInstanceManager.getDevSupportManager());
        } else {
            // 其他的参数正常返回
            return coreModulesPackage.getModule(name, reactContext);
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // Metadata is forwarded unchanged, so the "Timing" entry keeps the wrapped package's
        // declaration and only the object behind it changes.
        return coreModulesPackage.getReactModuleInfoProvider();
    }
}
