// Stand-in for React Native's ActivityEventListener: RN's bridge needs native libraries that
// can't load in this JVM. ReactContext forwards activity results and new intents.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
