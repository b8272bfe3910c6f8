// Stand-in for React Native's core TimingModule: RN's bridge needs native libraries that can't load
// in this JVM. Only a module named "Timing" for CoreModulesPackage to list; the app swaps in its own
// MyTimingModule (ProxyCoreModulesPackage), which runs the timers.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class TimingModule extends ReactContextBaseJavaModule {
    public static final String NAME = "Timing";

    public TimingModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
