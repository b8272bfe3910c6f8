// Stand-in for React Native's UIManagerModule: RN's UIManager (and bridge) need native libraries
// that can't load in this JVM. The core "UIManager" module; only its event dispatcher is used.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.events.EventDispatcher;

public class UIManagerModule extends ReactContextBaseJavaModule {
    public static final String NAME = "UIManager";

    private final EventDispatcher mEventDispatcher;

    public UIManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mEventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public EventDispatcher getEventDispatcher() {
        return mEventDispatcher;
    }
}
