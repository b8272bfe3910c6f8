/*
 * Shows a full-screen notice on top of a given parent and takes it down again, with no timer of
 * its own; the caller decides when to call removeView.
 */
package com.gallalor.react.views.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.gallalor.databinding.ViewTrainLeaveTenSecondBinding

/**
 * @description 离开屏幕10s提示的View（单次）
 */
class TrainLeaveTenSecondView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var parent: ViewGroup? = null

    private val binding =
        ViewTrainLeaveTenSecondBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * 显示
     */
    fun showTrainLeaveTenSecondView(parent: ViewGroup) {
        // Detaching from any earlier parent first lets show be called again, even with another
        // parent, without adding the view twice.
        removeView()

        parent.addView(this)
        // 设置顶层
        bringToFront()
        this.parent = parent
        visibility = View.VISIBLE
    }

    /**
     * 移除
     */
    fun removeView() {
        // When the view is not shown, parent is null and only the visibility changes.
        parent?.removeView(this)
        parent = null
        visibility = View.GONE
    }
}
