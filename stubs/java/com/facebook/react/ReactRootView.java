// Stand-in for React Native's ReactRootView: RN's bridge needs native libraries that can't load in
// this JVM, so no JS renders into it. A plain FrameLayout that records which component was started
// with which launch options, prints "runApplication <module> <options JSON>", and starts the
// ReactContext's creation.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.bridge.JsEvents;

public class ReactRootView extends FrameLayout {
    private String mJSModuleName;
    private Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        System.out.println("runApplication " + moduleName + " "
                + JsEvents.toJson(initialProperties != null ? initialProperties : new Bundle()));
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
    }

    public String getJSModuleName() {
        return mJSModuleName;
    }

    public Bundle getAppProperties() {
        return mAppProperties;
    }
}
