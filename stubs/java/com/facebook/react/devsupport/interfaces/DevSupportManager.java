// Stand-in for React Native's DevSupportManager: RN's dev tools (and bridge) need native libraries
// that can't load in this JVM; only whether developer support is on is kept.
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
    boolean getDevSupportEnabled();
}
