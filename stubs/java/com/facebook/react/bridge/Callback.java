// Stand-in for React Native's Callback: RN's bridge needs native libraries that can't load in this
// JVM; whoever plays JS (JsPlayer) supplies the implementation.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
