/*
 * Builds its activity delegate with split bundles and developer support both turned off, and falls
 * back to the component name gallaLor when the subclass returns null or an empty name.
 */
package com.gallalor.app.framework;

import android.text.TextUtils;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class SuperReactActivity extends ReactActivity {

  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    String mainComponentName = getMainComponentName();
    if (TextUtils.isEmpty(mainComponentName)) {
      mainComponentName = "gallaLor";
    }

    return new SuperReactActivityDelegate(this, mainComponentName, false, false);
  }


}
