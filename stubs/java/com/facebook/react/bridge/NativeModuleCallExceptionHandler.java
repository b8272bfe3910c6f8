// Stand-in for React Native's NativeModuleCallExceptionHandler: RN's bridge needs native libraries
// that can't load in this JVM. Set on ReactInstanceManagerBuilder; ReactContext.handleException
// hands exceptions from native module calls to it.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
