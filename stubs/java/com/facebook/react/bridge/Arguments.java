// Stand-in for React Native's Arguments: RN's native maps/arrays need native libraries that can't
// load in this JVM, so these factories hand out JavaOnlyMap/JavaOnlyArray.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    /** Plain Java copy of the array (nested maps as HashMap, nested arrays as ArrayList). */
    public static ArrayList<Object> toList(ReadableArray array) {
        return ((JavaOnlyArray) array).toArrayList();
    }
}
