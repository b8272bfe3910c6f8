// Stand-in for React Native's EventDispatcher: RN's bridge needs native libraries that can't load in
// this JVM. Dispatches each event at once, on the caller's thread, to the RCTEventEmitter proxy.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactApplicationContext;

public class EventDispatcher {
    private final ReactApplicationContext mReactContext;

    public EventDispatcher(ReactApplicationContext reactContext) {
        mReactContext = reactContext;
    }

    public void dispatchEvent(Event event) {
        event.dispatch(mReactContext.getJSModule(RCTEventEmitter.class));
    }
}
