/*
 * Wraps the native jkybodypose library. init passes the AssetManager to native code, and bindPose
 * records a movement id in Java and in native code. detectPose runs native detection for that id,
 * so bindPose must come first.
 */
package com.unicom.healthcloud.pose;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import com.unicom.healthcloud.pose.entity.DetectResult;

public class JkyBodypose {

    static {
        System.loadLibrary("jkybodypose");
    }

    private int movementId;

    public native boolean init(AssetManager mgr);

    public void bindPose(int movementId) {
        this.movementId = movementId;
        bindMovementId(this.movementId);
    }

    /**
     * Rejects any id below 1 with IllegalStateException before native code is reached.
     */
    public DetectResult detectPose(final Bitmap bitmap) {
        if (this.movementId < 1) {
            throw new IllegalStateException("movementId为" + this.movementId + "，请先调用bindPose！！！");
        }
        return detect(bitmap, this.movementId);
    }

    native DetectResult detect(Bitmap bitmap, int movementId);

    native void bindMovementId(int movementId);
}
