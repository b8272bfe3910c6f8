// Stand-in for React Native's ReadableArray: RN's bridge needs native libraries that can't load in
// this JVM. Only the getters the app calls; JavaOnlyArray implements it.
package com.facebook.react.bridge;

public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableMap getMap(int index);

    ReadableType getType(int index);
}
