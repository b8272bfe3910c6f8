/*
 * Overlays a full-screen countdown on a given parent and reports its start and end to a
 * TrainCountDownListener. startTimer first ends any earlier run, attaches this view on top, starts
 * the countdown child, then fills in or hides the two tip texts. When the countdown child reports
 * onFinished, the same teardown path detaches the view and reports onFinish, so a natural finish
 * and a restart end a run the same way.
 */
package com.gallalor.react.views.camera.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.gallalor.databinding.ViewTrainCountDownBinding

/**
 * @description 3秒倒计时view
 */
class TrainCountDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToRoot true, so the layout's views are children of this FrameLayout from
     * construction on.
     */
    private val countDownBinding =
        ViewTrainCountDownBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Set only while startTimer has attached the view; teardown uses it to detach, then clears it.
     */
    private var parent: ViewGroup? = null

    private var listener: TrainCountDownListener? = null


    init {
        // Full-size params, so addView on the parent makes the overlay cover the whole parent.
        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * 开始计时
     * @param topTip 上面文字
     * @param bottomTip 下面文字
     * @param totalTime 总数时间 ms 默认3s
     * @param intervalTime 间隔 ms 默认1s
     */
    fun startTimer(
        parent: ViewGroup,
        listener: TrainCountDownListener?,
        topTip: CharSequence,
        bottomTip: CharSequence,
        totalTime: Long = TOTAL_TIME,
        @Suppress("UNUSED_PARAMETER") intervalTime: Long = INTERVAL_TIME,
    ): TrainCountDownView {
        // Ending the previous run first means a second startTimer never adds this view twice,
        // which addView rejects for a view that already has a parent; the old listener gets
        // onFinish before the new one gets onStart.
        cancelTimerAndRemoveView()
        parent.addView(this)
        // 设置顶层
        bringToFront()
        this.parent = parent
        this.listener = listener
        visibility = View.VISIBLE
        // 开始计时
        countDownBinding.countDownNumber.setCountDownListener(createCountDownListener()).start(totalTime.toInt())
        // onStart fires after the countdown has started but before the tip texts are set.
        listener?.onStart()
        // 设置文字
        countDownBinding.trainTitle.apply {
            if (topTip.isEmpty()) {
                // An empty tip hides its text view with GONE, so it takes no space in the layout.
                visibility = View.GONE
            } else {
                text = topTip
                visibility = View.VISIBLE
            }
        }
        countDownBinding.trainCount.apply {
            if (bottomTip.isEmpty()) {
                visibility = View.GONE
            } else {
                text = bottomTip
                visibility = View.VISIBLE
            }
        }
        return this
    }

    private fun cancelTimerAndRemoveView() {
        countDownBinding.countDownNumber.stop()
        parent?.removeView(this)
        parent = null
        visibility = View.GONE
        // Fires on every cancel, including a restart. The listener is cleared first, so each run
        // reports onFinish once, even when onFinish starts the next countdown on this view.
        val finished = listener
        listener = null
        finished?.onFinish()
    }

    private fun createCountDownListener(): CountDownView.CountDownListener {
        return object : CountDownView.CountDownListener {
            override fun onFinished() {
                cancelTimerAndRemoveView()
            }
        }
    }

    companion object {
        /**
         * 总共时间，ms
         */
        const val TOTAL_TIME = 3000L

        /**
         * 执行间隔，ms
         */
        const val INTERVAL_TIME = 1000L

        private const val TAG = "TrainCountDownView"
    }
}
