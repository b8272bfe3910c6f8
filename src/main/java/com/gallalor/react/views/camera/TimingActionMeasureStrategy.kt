/*
 * Measures an action by time, using two CountDownTimers built from the same totalTime and
 * intervalTime. Each tick notifies the listener, passing true for preparation and false for the
 * set. Preparation completes only when completePrepareTrain is called, because its timer's
 * onFinish does nothing. The set completes either through completeSingleTraining or when its timer
 * runs out.
 */
package com.gallalor.react.views.camera

import android.os.CountDownTimer
import com.gallalor.react.views.camera.bean.ActionType

/**
 * 按时长维度评估
 */
class TimingActionMeasureStrategy(
    listener: TimerListener?,
    totalTime: Long,
    intervalTime: Long = INTERVAL_TIME
) : ActionMeasureStrategy {

    override val type = ActionType.TIMING

    private var isPrepareTrainComplete: Boolean = false

    /**
     * 准备训练计时器
     */
    private val prepareTrainTimer = object : CountDownTimer(totalTime, intervalTime) {
        override fun onTick(millisUntilFinished: Long) {
            listener?.onIntervalTimeTick(true)
        }

        override fun onFinish() {}
    }

    override fun startPrepareTrain() {
        isPrepareTrainComplete = false
        // Cancelling before starting makes a countdown that is already running begin again from
        // totalTime.
        prepareTrainTimer.cancel()
        prepareTrainTimer.start()
    }

    /**
     * 准备训练是否完成
     */
    override fun isPrepareTrainComplete() = isPrepareTrainComplete

    /**
     * 完成一组准备训练
     */
    fun completePrepareTrain() {
        isPrepareTrainComplete = true
        // Cancelling stops any further preparation ticks from reaching the listener.
        prepareTrainTimer.cancel()
    }

    private var isTrainComplete: Boolean = false

    /**
     * 一组训练计时器
     */
    private val oneTrainTimer = object : CountDownTimer(totalTime, intervalTime) {
        override fun onTick(millisUntilFinished: Long) {
            listener?.onIntervalTimeTick(false)
        }

        override fun onFinish() {
            completeSingleTraining()
        }
    }

    override fun startSingleTraining() {
        isTrainComplete = false
        oneTrainTimer.cancel()
        oneTrainTimer.start()
    }

    /**
     * 一组训练是否完成
     */
    override fun isSingleTrainingComplete() = isTrainComplete

    /**
     * 完成一组训练
     */
    fun completeSingleTraining() {
        isTrainComplete = true
        oneTrainTimer.cancel()
    }

    interface TimerListener {
        fun onIntervalTimeTick(isPrepare: Boolean)
    }

    /**
     * INTERVAL_TIME is the default spacing between listener ticks, 3000 ms.
     */
    companion object {
        /**
         * 定时器的间隔时间（每间隔这段时间会执行一次回调）
         */
        private const val INTERVAL_TIME = 3000L

        /**
         * 默认准备时间
         */
        private const val TOTAL_TIME = 9000L
    }
}
