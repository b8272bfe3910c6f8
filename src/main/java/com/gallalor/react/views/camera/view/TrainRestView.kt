/*
 * Overlays a full-screen rest screen with a countdown and the next task's title and image, and
 * lets the user pause it by tapping. startTimer resets any earlier run, attaches the view, starts
 * the countdown child, then sets the text and loads the image with Glide. A tap stops the
 * countdown and shows a TrainCommonPlayerPauseView, whose callbacks resume from the remaining
 * time, skip or quit. Unlike TrainCountDownView, teardown here does not call onFinish; the
 * countdown's end and Skip call it themselves before teardown.
 */
package com.gallalor.react.views.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.gallalor.R
import com.gallalor.databinding.ViewTrainRestBinding

/**
 * @description 训练休息页
 */
class TrainRestView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private var parent: ViewGroup? = null

    private val binding =
        ViewTrainRestBinding.inflate(LayoutInflater.from(context), this, true)

    private var listener: TrainCountDownListener? = null

    /**
     * Remaining time in ms, set to totalTime at start and updated on every onTick; with 10000
     * total and a tap just after a tick reports 6400, resuming restarts the countdown at 6400.
     */
    private var millisUntilFinished: Int = 0

    private var pauseViewListener: TrainCommonPlayerPauseView.Listener? = null

    private inner class RestPauseViewListener : TrainCommonPlayerPauseView.Listener {
        override fun onPauseClick() {
            // Resume restarts from the last ticked value, not from totalTime.
            binding.countDown.start(millisUntilFinished)
            pauseViewListener?.onPauseClick()
        }

        override fun onQuitClick() {
            pauseViewListener?.onQuitClick()
        }

        override fun onSkipClick() {
            pauseViewListener?.onSkipClick()
            // onFinish must run before teardown, because teardown clears listener.
            listener?.onFinish()
            cancelTimerAndRemoveView()
        }
    }

    /**
     * Created on the first tap only, then reused, with this view's own attrs and style.
     */
    private val trainCommonPlayerPauseView by lazy {
        TrainCommonPlayerPauseView(
            context,
            attrs,
            defStyleAttr,
        )
    }

    init {
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        this.isClickable = true

        // The pause view is shown first, then the countdown is stopped; Quit only forwards its
        // callback, so the overlay stays until the caller removes or restarts it.
        setOnClickListener {
            trainCommonPlayerPauseView.showPauseViewOfRest(this, RestPauseViewListener())
            binding.countDown.stop()
        }
    }

    /**
     * 开始计时
     * @param restTitle 下个任务标题
     * @param drawable 图片url
     * @param totalTime 总数时间 ms 默认10s
     * @param intervalTime 间隔 ms 默认1s
     */
    fun startTimer(
        parent: ViewGroup,
        listener: TrainCountDownListener?,
        restTitle: CharSequence,
        drawable: String?,
        totalTime: Long = TOTAL_TIME,
        @Suppress("UNUSED_PARAMETER") intervalTime: Long = INTERVAL_TIME,
        pauseViewListener: TrainCommonPlayerPauseView.Listener? = null,
    ) {
        cancelTimerAndRemoveView()
        parent.addView(this)
        // 设置顶层
        bringToFront()
        millisUntilFinished = totalTime.toInt()
        this.parent = parent
        this.listener = listener
        this.pauseViewListener = pauseViewListener
        visibility = View.VISIBLE
        // 开始计时
        binding.countDown.setCountDownListener(createCountDownListener()).start(millisUntilFinished)
        listener?.onStart()
        // 设置文字
        binding.restNextTrainTitle.text = context.getString(R.string.train_rest_next_action, restTitle)

        // 设置图片
        if (!drawable.isNullOrEmpty()) {
            Glide.with(context)
                .load(drawable)
                .into(binding.restNextImage)
        }
    }

    /**
     * Clears the run state so the view can be started again; pauseViewListener is kept until the
     * next startTimer replaces it.
     */
    private fun cancelTimerAndRemoveView() {
        parent?.removeView(this)
        parent = null
        listener = null
        millisUntilFinished = 0
        visibility = View.GONE
    }

    private fun createCountDownListener(): CountDownView.CountDownListener {
        return object : CountDownView.CountDownListener {
            override fun onFinished() {
                // Order as in Skip: notify while listener is still set, then tear down.
                listener?.onFinish()
                cancelTimerAndRemoveView()
            }

            override fun onTick(leftTime: Long, finishedAngle: Float) {
                millisUntilFinished = leftTime.toInt()
            }
        }
    }

    companion object {
        /**
         * 休息总共时间，ms
         */
        const val TOTAL_TIME = 10000L

        /**
         * 执行间隔，ms
         */
        const val INTERVAL_TIME = 1000L


        private const val TAG = "TrainRestView"
    }
}
