// Stand-in for React Native's RCTEventEmitter JS module: RN's bridge needs native libraries that
// can't load in this JVM; ReactContext.getJSModule hands out a proxy that prints each event with its
// view tag (see JsEvents).
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
