// Stand-in for React Native's ReadableMapKeySetIterator: RN's bridge needs native libraries that
// can't load in this JVM, so JavaOnlyMap hands out this plain iterator.
package com.facebook.react.bridge;

public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
