// Stand-in for React Native's LifecycleEventListener: RN's bridge needs native libraries that
// can't load in this JVM. ReactContext forwards the host activity's resume/pause/destroy.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
