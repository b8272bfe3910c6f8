// Stand-in for React Native's BaseJavaModule: RN's bridge needs native libraries that can't load
// in this JVM. Base of native modules and view managers.
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
    @Override
    public void initialize() {
    }

    @Override
    public void onCatalystInstanceDestroy() {
    }
}
