// Stand-in for React Native's ReactFindViewUtil: RN's bridge needs native libraries that can't load
// in this JVM. Finds a view by the nativeID tag (R.id.view_tag_native_id, from the app's res).
package com.facebook.react.uimanager.util;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.R;

public class ReactFindViewUtil {
    /** Depth-first search of root and its descendants; null if no view carries nativeId. */
    public static View findView(View root, String nativeId) {
        if (nativeId.equals(root.getTag(R.id.view_tag_native_id))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findView(group.getChildAt(i), nativeId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
