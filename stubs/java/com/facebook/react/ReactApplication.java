// Stand-in for React Native's ReactApplication: RN's bridge needs native libraries that can't load
// in this JVM, so React Native's Java side is replaced by this plain stand-in.
package com.facebook.react;

public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
