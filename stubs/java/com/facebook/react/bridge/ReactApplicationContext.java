// Stand-in for React Native's ReactApplicationContext: RN's bridge needs native libraries that
// can't load in this JVM. The ReactContext around the Application that ReactInstanceManager makes.
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
