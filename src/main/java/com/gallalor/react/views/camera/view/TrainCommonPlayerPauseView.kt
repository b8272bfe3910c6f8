/*
 * Covers a parent with five action buttons (skip, quit, back, fast and continue) while training is
 * paused. Each stage-specific show call first makes all buttons visible, hides the ones that stage
 * does not support, then attaches the overlay to the given parent and stores the listener. Any
 * button press reports to the listener once and then detaches the overlay, clearing both parent
 * and listener, so each show serves a single choice.
 */
package com.gallalor.react.views.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.gallalor.R
import com.gallalor.databinding.ViewTrainPlayerTouchBinding

/**
 * 点击屏幕后提前结束
 */
class TrainCommonPlayerPauseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Every callback has an empty default, so an implementer overrides only the buttons it reacts
     * to.
     */
    interface Listener {
        // 快进
        fun onFastClick() {}

        // 重新观看
        fun onBackClick() {}

        // 继续
        fun onPauseClick() {}

        // 跳过讲解
        fun onSkipClick() {}

        // 退出
        fun onQuitClick() {}
    }

    private val pauseBinding = ViewTrainPlayerTouchBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Holds the parent that showPauseView attached to, so removeCurView can detach from it; null
     * while hidden.
     */
    private var parent: ViewGroup? = null
    private var listener: Listener? = null

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // 监听回调
        pauseBinding.trainSkipExplain.setOnClickListener {
            // The listener is called before removeCurView clears it; in the other order the
            // callback would never run.
            listener?.onSkipClick()
            removeCurView()
        }
        pauseBinding.trainQuit.setOnClickListener {
            listener?.onQuitClick()
            removeCurView()
        }
        pauseBinding.backVideo.setOnClickListener {
            listener?.onBackClick()
            removeCurView()
        }
        pauseBinding.fastVideo.setOnClickListener {
            listener?.onFastClick()
            removeCurView()
        }
        pauseBinding.videoPause.setOnClickListener {
            listener?.onPauseClick()
            removeCurView()
        }
    }

    /**
     * 显示练习中暂停界面
     */
    fun showTrainPauseViewOfSingle(parent: ViewGroup, listener: Listener?) {
        // Leaves only continue and quit visible.
        resetViewState()
        // 隐藏掉不支持的View
        pauseBinding.trainSkipExplain.visibility = View.GONE
        pauseBinding.backVideo.visibility = View.GONE
        pauseBinding.fastVideo.visibility = View.GONE
        showPauseView(parent, listener)
    }

    /**
     * 展示组合的练习
     */
    fun showTrainPauseViewOfCombined(parent: ViewGroup, listener: Listener?) {
        // Leaves back, fast, continue and quit visible.
        resetViewState()
        // 隐藏掉不支持的View
        pauseBinding.trainSkipExplain.visibility = View.GONE
        showPauseView(parent, listener)
    }

    /**
     * 课程开始就是 准备动作
     */
    fun showTrainPauseViewOfPrepare(parent: ViewGroup, listener: Listener?) {
        // Leaves skip, continue and quit visible.
        resetViewState()
        // 隐藏掉不支持的View
        pauseBinding.backVideo.visibility = View.GONE
        pauseBinding.fastVideo.visibility = View.GONE
        showPauseView(parent, listener)
    }
    /**
     * 课程休息阶段
     */
    fun showPauseViewOfRest(parent: ViewGroup, listener: Listener?) {
        resetViewState()
        // 隐藏掉不支持的View
        pauseBinding.backVideo.visibility = View.GONE
        pauseBinding.fastVideo.visibility = View.GONE
        // Shows the same buttons as the prepare stage, but the skip button gets the rest-stage
        // label.
        pauseBinding.trainSkipExplain.text = context.getString(R.string.train_skip)
        showPauseView(parent, listener)
    }

    /**
     * Leaves button visibility as it is; the stage-specific show methods set it before calling
     * here. Removing first lets a repeated call move the overlay to a new parent without addView
     * throwing.
     */
    fun showPauseView(parent: ViewGroup, listener: Listener?) {
        // Remove from parent
        removeCurView()
        // Add to parent
        parent.addView(this)
        bringToFront()
        visibility = View.VISIBLE
        this.parent = parent
        this.listener = listener
    }

    private fun removeCurView() {
        // When the overlay is not attached, parent is null and nothing is removed, which is the
        // case on the first show.
        parent?.removeView(this)
        parent = null
        listener = null
        visibility = View.GONE
    }

    private fun resetViewState() {
        pauseBinding.trainSkipExplain.visibility = View.VISIBLE
        pauseBinding.backVideo.visibility = View.VISIBLE
        pauseBinding.fastVideo.visibility = View.VISIBLE
        pauseBinding.videoPause.visibility = View.VISIBLE
        pauseBinding.trainQuit.visibility = View.VISIBLE
    }
}
