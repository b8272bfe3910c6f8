/*
 * Lays out the training screen: a camera preview, a looping coach video player, a count label,
 * timed error and success tips, and overlay views that are created lazily and attached to either
 * cameraContainer or bigWindowContainer. A tap on the big window or the player opens a pause
 * overlay picked from the state in TrainBus. Opening that overlay pauses the video and sends a
 * pause-analysis message, and the overlay's resume callback reverses both. The switch button swaps
 * the preview and the player between their two parents. Tips hide themselves TIP_SHOW_TIME after
 * being shown, using runnables posted on this view.
 */
package com.gallalor.react.views.camera

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.gallalor.R
import com.gallalor.databinding.ViewCameraTrainBinding
import com.gallalor.react.views.camera.bean.CameraAnchorData
import com.gallalor.react.views.camera.bean.TrainState
import com.gallalor.react.views.camera.process.TrainBus
import com.gallalor.react.views.camera.view.InterceptAliYunViewGestureListener
import com.gallalor.react.views.camera.view.TrainCoachExplainView
import com.gallalor.react.views.camera.view.TrainCommonDialog
import com.gallalor.react.views.camera.view.TrainCommonPlayerPauseView
import com.gallalor.react.views.camera.view.TrainCountDownListener
import com.gallalor.react.views.camera.view.TrainCountDownView
import com.gallalor.react.views.camera.view.TrainLeaveTenSecondView
import com.gallalor.react.views.camera.view.TrainRestView

class CameraTrainMutualView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "CameraTrainMutualView"

        /**
         * Delay in milliseconds shared by the error and success tips: 3000 means each tip stays
         * visible for 3 s after its most recent show.
         */
        private const val TIP_SHOW_TIME = 3000L
    }

    private val trainBinding: ViewCameraTrainBinding = ViewCameraTrainBinding
            .inflate(LayoutInflater.from(context), this, true)
    private val cameraContainer = trainBinding.cameraContainer
    /**
     * Kept as fields rather than lambdas built per call, so removeCallbacks finds the very
     * instance posted earlier.
     */
    private val hideErrorTip = Runnable { trainBinding.trainErrorTip.visibility = GONE }
    private val hideSuccessTip = Runnable { trainBinding.trainSuccessTip.visibility = GONE }
    /**
     * Overlays are built only on first use and reuse this view's constructor arguments; each
     * method that uses one then attaches it to a container.
     */
    private val trainStartCountDownView by lazy { TrainCountDownView(context, attrs, defStyleAttr) }
    private val trainCoachExplainView by lazy { TrainCoachExplainView(context, attrs, defStyleAttr) }
    private val trainRestView by lazy { TrainRestView(context, attrs, defStyleAttr) }
    private val trainCommonPlayerPauseView by lazy { TrainCommonPlayerPauseView(context, attrs, defStyleAttr) }
    private val trainLeaveTenSecondView by lazy { TrainLeaveTenSecondView(context, attrs, defStyleAttr) }
    /**
     * Value passed to videoPlayer.bringToFront; it starts true, matching the initial
     * coach-video-in-big-window layout, and flips on every swap.
     */
    private var isCoachVideoPlayToFront = true

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Count and tips start hidden until a caller supplies text or a result.
        resetViewState()

        trainBinding.videoPlayer.apply {
            setHideController(true)
            // 教练讲解视频时，默认教练视频在大窗口
            bringToFront(isCoachVideoPlayToFront)
        }
        trainBinding.bigWindowContainer.apply {
            isClickable = true
            setOnClickListener {
                showPlayerPauseView()
            }
        }
        trainBinding.videoPlayer.setOnGestureControlListener(object : InterceptAliYunViewGestureListener() {
            override fun onSingleTap(): Boolean {
                showPlayerPauseView()
                return super.onSingleTap()
            }
        })
        trainBinding.trainSwitchView.trainSwitchView.apply {
            isClickable = true
            setOnClickListener {
                swapSizeWindow()
            }
        }

        // The player is registered as a lifecycle observer only when the hosting context is a
        // LifecycleOwner; otherwise it receives no lifecycle callbacks from here.
        if (context is LifecycleOwner) {
            (trainBinding.videoPlayer as LifecycleObserver).let { context.lifecycle.addObserver(it) }
        }
    }

    fun resetViewState() {
        trainBinding.trainErrorTip.visibility = GONE
        trainBinding.trainSuccessTip.visibility = GONE
        trainBinding.trainCount.visibility = GONE
    }

    /**
     * 交换摄像头预览与视频播放器所在的窗口
     */
    private fun swapSizeWindow() {
        // Both views must currently sit in a ViewGroup, or the swap is abandoned before any view
        // is moved.
        val cameraParent = (trainBinding.viewFinder.parent as? ViewGroup) ?: return
        val videoParent = (trainBinding.videoPlayer.parent as? ViewGroup) ?: return

        // Both views are detached before either is re-added, because adding a view that still has
        // a parent throws; index 0 places each under the container's other children, such as tips
        // and overlays.
        cameraParent.removeView(trainBinding.viewFinder)
        videoParent.removeView(trainBinding.videoPlayer)
        videoParent.addView(trainBinding.viewFinder, 0)
        cameraParent.addView(trainBinding.videoPlayer, 0)

        isCoachVideoPlayToFront = !isCoachVideoPlayToFront
        trainBinding.videoPlayer.bringToFront(isCoachVideoPlayToFront)

        // The preview has moved to a new parent, so camera use cases are bound again, but only
        // once the camera has been initialised.
        if (trainBinding.viewFinder.isCameraInit()) {
            trainBinding.viewFinder.bindCameraUseCases()
        }
    }

    fun setTrainTitle(title: String?) {
        // A null or empty title leaves the previous title text in place.
        title?.takeIf { it.isNotEmpty() }?.apply {
            trainBinding.trainTitle.text = this
        }
    }

    fun setTrainCountOrTimingText(text: CharSequence?) {
        // Null or empty text leaves the label unchanged, including its visibility; only
        // resetViewState hides it again.
        text?.takeIf { it.isNotEmpty() }?.apply {
            trainBinding.trainCount.text = this
            trainBinding.trainCount.visibility = VISIBLE
        }
    }

    fun setTrainErrorTip(errorTip: String?) {
        errorTip?.takeIf { it.isNotEmpty() }?.apply {
            trainBinding.trainErrorTip.visibility = VISIBLE
            trainBinding.trainErrorTip.text = this
            // A newer tip restarts the 3 s, so an earlier tip's hide can't cut it short.
            removeCallbacks(hideErrorTip)
            postDelayed(hideErrorTip, TIP_SHOW_TIME)
        }
    }

    fun setTrainSuccessTip(isPerfect: Boolean) {
        // true selects the perfect-completion image and false the common one; both use the same 3
        // s auto-hide.
        val drawable = if (isPerfect) {
            R.drawable.train_complete_state_perfect
        } else {
            R.drawable.train_complete_state_common
        }
        trainBinding.trainSuccessTip.visibility = VISIBLE
        trainBinding.trainSuccessTip.setImageResource(drawable)
        // Same restart pattern as the error tip: a second result within 3 s gets its full display
        // time.
        removeCallbacks(hideSuccessTip)
        postDelayed(hideSuccessTip, TIP_SHOW_TIME)
    }


    fun startCoachExplainVideo(url: String?, onCompletionListener: () -> Unit) {
        // With a null or empty url nothing plays, so onCompletionListener is never invoked.
        url?.takeIf { it.isNotEmpty() }?.apply {
            trainCoachExplainView.startVideoUrlToPlay(
                    cameraContainer, this, onCompletionListener, CommonPauseViewTouchListener())
        }
    }

    fun startVideoUrlToPlay(url: String?) {
        url?.takeIf { it.isNotEmpty() }?.apply {
            // The player is reset before the new source is set, then prepared and started in
            // looping mode, so a new url replaces any video already playing.
            trainBinding.videoPlayer.reset()
            trainBinding.videoPlayer.setDataSource(this)
            trainBinding.videoPlayer.prepare()
            trainBinding.videoPlayer.setIsLoopVideo(true)
            trainBinding.videoPlayer.start()
        }
    }

    fun stopVideoUrl() {
        trainBinding.videoPlayer.stop()
    }

    fun startCameraPreview() {
        trainBinding.viewFinder.startPreview()
    }

    fun stopPreview() {
        trainBinding.viewFinder.stopPreview()
    }

    fun startCameraAnchorData(listData: List<CameraAnchorData>) {
        trainBinding.viewFinder.startCameraAnchorView(listData)
    }

    fun updateCameraAnchorData(listData: List<CameraAnchorData>) {
        trainBinding.viewFinder.updateCameraAnchorView(listData)
    }

    fun stopCameraAnchorData() {
        trainBinding.viewFinder.stopCameraAnchorView()
    }

    /**
     * 单个训练动作的倒计时
     */
    fun startSingleCountDownTimer(
            listener: TrainCountDownListener,
            topTip: CharSequence = "",
            bottomTip: CharSequence = ""
    ) {
        trainStartCountDownView.startTimer(cameraContainer, listener, topTip, bottomTip)
    }

    /**
     * 休息倒计时
     */
    fun startRestCountDownTimer(
            listener: TrainCountDownListener,
            topTip: CharSequence,
            drawable: String?
    ) {
        trainRestView.startTimer(cameraContainer, listener, topTip, drawable)
    }



    /**
     * 显示离开十秒的提示
     */
    fun showTrainLeaveTenSecondView() {
        trainLeaveTenSecondView.showTrainLeaveTenSecondView(trainBinding.bigWindowContainer)
    }

    /**
     * 暂停播放
     */
    fun showPlayerPauseView() {
        // PREPARE is checked first; the combined case comes before plain training because a
        // combined session also satisfies isTraining. The infix `and` evaluates both operands,
        // with no short-circuiting.
        if (TrainBus.getTrainState() == TrainState.PREPARE) {
            Log.d(TAG, "showPlayerPauseView: PREPARE")
            trainCommonPlayerPauseView.showTrainPauseViewOfPrepare(cameraContainer, CommonPauseViewTouchListener())
        } else if (TrainBus.isTraining() and TrainBus.isCombinedTrain()) {
            Log.d(TAG, "showPlayerPauseView: CombinedTrain")
            trainCommonPlayerPauseView.showTrainPauseViewOfCombined(cameraContainer, CommonPauseViewTouchListener())
        } else if (TrainBus.isTraining()) {
            Log.d(TAG, "showPlayerPauseView: SingleTrain")
            trainCommonPlayerPauseView.showTrainPauseViewOfSingle(cameraContainer, CommonPauseViewTouchListener())
        } else {
            // In any other state no overlay appears, and neither the video nor the analysis is
            // paused.
            Log.d(TAG, "showPlayerPauseView: other state")
            return
        }
        // Reached only after an overlay is shown, so pausing always has a matching resume path
        // through CommonPauseViewTouchListener.onPauseClick.
        trainBinding.videoPlayer.pause()
        TrainBus.sendToControlModel(ControlMessage.CONTROL_PAUSE_ANALYZE_DATA)
    }

    private fun goToNextCombinedTrain() {
        // Sends the next-train message with false as its second argument; used by the overlay's
        // fast-click action.
        TrainBus.sendToControlModel(ControlMessage.CONTROL_START_NEXT_TRAIN, false)
    }

    private fun showQuitDialog() {
        // Cancel is on the left, and only the right button quits.
        TrainCommonDialog(context).showDialog(
                title = context.getString(R.string.train_quit_train),
                desc = context.getString(R.string.train_quit_train_desc),
                leftButtonText = context.getString(R.string.update_cancel),
                rightButtonText = context.getString(R.string.train_quit_train),
                rightButtonClick = { quitTrain() }
        )
    }

    /**
     * Continue is on the left and finish on the right, and only the right button quits.
     */
    private fun showTwoMinLeaveDialog() {
        TrainCommonDialog(context).showDialog(
                desc = context.getString(R.string.train_leave_two_min_desc),
                leftButtonText = context.getString(R.string.train_quit_train_short_continue),
                rightButtonText = context.getString(R.string.train_quit_train_short_finish),
                rightButtonClick = { quitTrain() }
        )
    }

    private fun showQuitDialogForShortTime() {
        // Here the buttons are reversed: the left button finishes and quits, while the right one
        // is given no click action.
        TrainCommonDialog(context).showDialog(
                title = context.getString(R.string.train_quit_train_short),
                desc = context.getString(R.string.train_quit_train_short_desc),
                leftButtonText = context.getString(R.string.train_quit_train_short_finish),
                rightButtonText = context.getString(R.string.train_quit_train_short_practice),
                leftButtonClick = { quitTrain() }
        )
    }

    private fun quitTrain() {
        TrainBus.sendToControlModel(ControlMessage.CONTROL_QUIT_TRAIN)
    }

    private fun skipPrepareTrain() {}

    /**
     * Each overlay gets a new instance; being inner, it reaches the player and the private helpers
     * of the enclosing view.
     */
    private inner class CommonPauseViewTouchListener : TrainCommonPlayerPauseView.Listener {
        override fun onFastClick() {
            goToNextCombinedTrain()
        }

        override fun onPauseClick() {
            // Undoes showPlayerPauseView by restarting the player and resuming data analysis.
            trainBinding.videoPlayer.start()
            TrainBus.sendToControlModel(ControlMessage.CONTROL_START_ANALYZE_DATA)
        }

        override fun onQuitClick() {
            showQuitDialog()
        }

        override fun onSkipClick() {
            skipPrepareTrain()
        }

        /**
         * Delegates to the interface's default implementation, adding nothing of its own.
         */
        override fun onBackClick() {
            super.onBackClick()
        }
    }

}
