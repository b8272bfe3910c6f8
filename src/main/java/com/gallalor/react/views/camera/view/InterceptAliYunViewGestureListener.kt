/*
 * Implements AliyunVideoView.GestureListener by returning true from every callback and doing
 * nothing else. It is open, so a subclass can override single callbacks and keep the rest.
 */
package com.gallalor.react.views.camera.view

import com.gallalor.react.views.video.AliyunVideoView

/**
 * 拦截全部手势回调
 */
open class InterceptAliYunViewGestureListener : AliyunVideoView.GestureListener {
    override fun onDoubleTap(): Boolean {
        return true
    }

    override fun onGestureEnd(): Boolean {
        return true
    }

    override fun onLeftVerticalDistance(downY: Float, nowY: Float): Boolean {
        return true
    }

    override fun onRightVerticalDistance(downY: Float, nowY: Float): Boolean {
        return true
    }

    override fun onHorizontalDistance(downX: Float, nowX: Float): Boolean {
        return true
    }

    //    单击事件
    override fun onSingleTap(): Boolean {
        return true
    }
}
