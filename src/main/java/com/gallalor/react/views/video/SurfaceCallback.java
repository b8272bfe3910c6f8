/*
 * Ties the AliPlayer's output to a SurfaceHolder's lifecycle: the display is attached when the
 * surface is created, redrawn when its size or format changes, and detached when it is destroyed.
 */
package com.gallalor.react.views.video;

import android.view.SurfaceHolder;

import com.aliyun.player.AliPlayer;

/**
 * 内部用Surface回调
 */
public class SurfaceCallback implements SurfaceHolder.Callback {

    private AliPlayer aliPlayer;

    public SurfaceCallback(AliPlayer aliPlayer) {
        this.aliPlayer = aliPlayer;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        aliPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        aliPlayer.redraw();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        aliPlayer.setDisplay(null);
    }
}
