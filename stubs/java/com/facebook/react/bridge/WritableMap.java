// Stand-in for React Native's WritableMap: RN's bridge needs native libraries that can't load in
// this JVM. Only the setters the app calls; JavaOnlyMap implements it.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putArray(String key, ReadableArray value);

    void putMap(String key, ReadableMap value);
}
