/*
 * TEMPORARY, not an outside library: stands in for the app's own CameraActivity.kt while the AI
 * camera training (issue 9) is still in pom.xml's exclude list, so that AndroidCommonModule
 * (getAITrain) compiles. Delete this file and bean/TrainAction.java here when
 * com/gallalor/react/views/camera/** leaves the exclude list.
 */
package com.gallalor.react.views.camera;

import android.content.Context;

import com.gallalor.react.views.camera.bean.TrainAction;

public class CameraActivity {
    public static void startActivity(Context context, TrainAction data) {
        throw new UnsupportedOperationException("the AI camera training is not built yet");
    }
}
