/*
 * Plays a coach explanation video over a caller-supplied parent and removes itself when the video
 * ends or is skipped. startVideoUrlToPlay attaches the view, stores the parent and both callbacks,
 * and starts the player. A single tap pauses playback and overlays a TrainCommonPlayerPauseView,
 * whose button presses come back through CoachPauseViewTouchListener. releaseAndRemoveView is the
 * one teardown path: it detaches the view, clears the stored callbacks and stops the player.
 */
package com.gallalor.react.views.camera.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.gallalor.databinding.ViewTrainCoachExplanateBinding

class TrainCoachExplainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "TrainCoachExplainView"
    }

    private val trainBinding = ViewTrainCoachExplanateBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Built on the first tap only, reusing this view's constructor arguments; every later tap
     * shows the same instance again.
     */
    private val trainCommonPlayerPauseView by lazy {
        TrainCommonPlayerPauseView(
            context,
            attrs,
            defStyleAttr
        )
    }

    /**
     * Set only while startVideoUrlToPlay has this view attached and cleared on teardown, so null
     * means the view is not showing.
     */
    private var parent: ViewGroup? = null
    private var pauseViewListener: TrainCommonPlayerPauseView.Listener? = null
    private var onCompletionListener: (() -> Unit)? = null

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // 点击屏幕后弹起暂停界面
        trainBinding.videoPlayer.setOnGestureControlListener(object :
            InterceptAliYunViewGestureListener() {
            override fun onSingleTap(): Boolean {
                showPlayerPauseView()
                return super.onSingleTap()
            }
        })
        // 将视频播放View设置到最上层
        trainBinding.videoPlayer.bringToFront(true)
        // 添加页面监听
        if (context is LifecycleOwner) context.lifecycle.addObserver(trainBinding.videoPlayer)
    }

    /**
     * 开始播放
     */
    fun startVideoUrlToPlay(
        parent: ViewGroup,
        url: String?,
        onCompletionListener: () -> Unit,
        touchListener: TrainCommonPlayerPauseView.Listener
    ) {
        // A null or empty url returns before anything changes, so a video already playing keeps
        // going.
        if (url.isNullOrEmpty()) {
            return
        }
        // Detaches from any earlier parent first, because addView on a view that already has a
        // parent throws; this also stops the earlier video and drops its callbacks.
        releaseAndRemoveView()
        // Add to parent
        parent.addView(this)
        bringToFront()
        this.parent = parent
        this.onCompletionListener = onCompletionListener
        this.pauseViewListener = touchListener
        trainBinding.videoPlayer.setHideController(true)
        trainBinding.videoPlayer.setOnCompletionListener {
            // Reads the field when playback completes, so it calls whichever callback the latest
            // start call stored.
            this.onCompletionListener?.invoke()
            // 停止播放
            trainBinding.videoPlayer.stop()
            // 播放完成移除View
            releaseAndRemoveView()
        }
        // 获取视频信息，并配置播放器
        trainBinding.videoPlayer.reset()
        trainBinding.videoPlayer.setDataSource(url)
        trainBinding.videoPlayer.prepare()
        trainBinding.videoPlayer.start()
    }

    /**
     * show PauseView
     */
    private fun showPlayerPauseView() {
        Log.d(TAG, "showPlayerPauseView: TrainCoachExplainView")
        trainCommonPlayerPauseView.showPauseView(this, CoachPauseViewTouchListener())
        // Only pauses; the pause view's continue button restarts the player, while back, fast and
        // quit leave it paused.
        trainBinding.videoPlayer.pause()
    }

    /**
     * 移除View 停止播放
     */
    private fun releaseAndRemoveView() {
        parent?.removeView(this@TrainCoachExplainView)
        parent = null
        onCompletionListener = null
        pauseViewListener = null
        trainBinding.videoPlayer.stop()
    }

    private inner class CoachPauseViewTouchListener : TrainCommonPlayerPauseView.Listener {
        override fun onPauseClick() {
            trainBinding.videoPlayer.start()
        }

        override fun onBackClick() {
            pauseViewListener?.onBackClick()
        }

        override fun onFastClick() {
            pauseViewListener?.onFastClick()
        }

        override fun onQuitClick() {
            pauseViewListener?.onQuitClick()
        }

        override fun onSkipClick() {
            // Skipping is handled like completion: the caller's callback runs first, then this
            // view is torn down.
            onCompletionListener?.invoke()
            releaseAndRemoveView()
        }
    }
}
