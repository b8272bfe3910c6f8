/*
 * TEMPORARY, not an outside library: stands in for the app's own TrainAction.kt while the AI
 * camera training (issue 9) is still in pom.xml's exclude list; see ../CameraActivity.java.
 */
package com.gallalor.react.views.camera.bean;

public class TrainAction {
    public TrainAction(long id, String actonName, String videoUrl, String actionCoverUrl, int differentiate, int completeCount, long completeTime) {
    }
}
