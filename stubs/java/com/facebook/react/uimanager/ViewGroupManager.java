// Stand-in for React Native's ViewGroupManager: RN's UIManager (and bridge) need native libraries
// that can't load in this JVM. A ViewManager for view groups.
package com.facebook.react.uimanager;

import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {
}
