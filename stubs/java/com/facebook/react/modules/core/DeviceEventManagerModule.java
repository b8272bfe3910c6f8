// Stand-in for React Native's DeviceEventManagerModule: RN's bridge needs native libraries that
// can't load in this JVM. Only the RCTDeviceEventEmitter JS module interface the app emits through;
// ReactContext.getJSModule hands out a proxy that prints each emit (see JsEvents).
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
