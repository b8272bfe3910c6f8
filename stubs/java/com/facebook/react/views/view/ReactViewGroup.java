// Stand-in for React Native's ReactViewGroup: RN's views need native libraries (bridge, layout) that
// can't load in this JVM. A plain FrameLayout.
package com.facebook.react.views.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactViewGroup extends FrameLayout {
    public ReactViewGroup(Context context) {
        super(context);
    }
}
