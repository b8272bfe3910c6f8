// Stand-in for React Native's WritableArray: RN's bridge needs native libraries that can't load in
// this JVM. Only the setters the app calls; JavaOnlyArray implements it.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushMap(ReadableMap map);

    void pushInt(int value);
}
