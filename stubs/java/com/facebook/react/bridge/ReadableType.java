// Stand-in for React Native's ReadableType: RN's bridge needs native libraries that can't load in
// this JVM, so the types of JavaOnlyMap/JavaOnlyArray values are told by this plain enum.
package com.facebook.react.bridge;

public enum ReadableType {
    Null,
    Boolean,
    Number,
    String,
    Map,
    Array,
}
