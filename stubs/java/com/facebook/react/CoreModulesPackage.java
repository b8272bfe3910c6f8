// Stand-in for React Native's CoreModulesPackage: RN's bridge needs native libraries that can't
// load in this JVM. Always first in ReactInstanceManager's mPackages (the app's ProxyManager swaps
// it); lists the core "Timing" and "UIManager" modules.
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.modules.core.TimingModule;
import com.facebook.react.uimanager.UIManagerModule;

import java.util.LinkedHashMap;
import java.util.Map;

public class CoreModulesPackage extends TurboReactPackage {
    @Override
    public NativeModule getModule(String name, ReactApplicationContext reactContext) {
        switch (name) {
            case TimingModule.NAME:
                return new TimingModule(reactContext);
            case UIManagerModule.NAME:
                return new UIManagerModule(reactContext);
            default:
                throw new IllegalArgumentException("CoreModulesPackage has no module named " + name);
        }
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        return () -> {
            Map<String, ReactModuleInfo> infos = new LinkedHashMap<>();
            infos.put(TimingModule.NAME, new ReactModuleInfo(TimingModule.NAME, TimingModule.class.getName()));
            infos.put(UIManagerModule.NAME, new ReactModuleInfo(UIManagerModule.NAME, UIManagerModule.class.getName()));
            return infos;
        };
    }
}
