// Stand-in for React Native's JSTimers JS module: RN's bridge needs native libraries that can't
// load in this JVM; ReactContext.getJSModule hands out a proxy that prints each call (see JsEvents).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.WritableArray;

public interface JSTimers {
    void callTimers(WritableArray timerIDs);

    void callIdleCallbacks(double frameTime);

    void emitTimeDriftWarning(String warningMessage);
}
