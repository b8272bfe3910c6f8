// Stand-in for React Native's SimpleViewManager: RN's UIManager (and bridge) need native libraries
// that can't load in this JVM. A ViewManager for views without React children.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
