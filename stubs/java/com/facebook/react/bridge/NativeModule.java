// Stand-in for React Native's NativeModule: RN's bridge needs native libraries that can't load in
// this JVM. Only the members the app and the stand-in's instance manager use.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    /** Called once the module's ReactContext is set up. */
    void initialize();

    /** Called when the React instance is destroyed. */
    void onCatalystInstanceDestroy();
}
