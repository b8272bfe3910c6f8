// Stand-in for React Native's ReadableMap: RN's bridge needs native libraries that can't load in
// this JVM. Only the getters the app calls; JavaOnlyMap implements it.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    String getString(String name);

    int getInt(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    ReadableType getType(String name);

    ReadableMapKeySetIterator keySetIterator();

    HashMap<String, Object> toHashMap();
}
