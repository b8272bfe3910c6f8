/*
 * Turns string-keyed UI messages into calls on the camera training view, and drives the timed
 * sequence of a training session. `process` picks a branch by message key and casts the untyped
 * payload to what that branch needs. Combined workouts chain through callbacks: a countdown leads
 * to the coach explanation video, which leads to the per-action timer, which sends the
 * start-analysis control message. Rest periods re-enter that chain through
 * `trainCombinedActionStart`. Count text is rebuilt from an `ActionMeasureStrategy`, either taken
 * from the payload or fetched from `TrainBus` when a timer finishes.
 */
package com.gallalor.react.views.camera.process

import android.content.Context
import android.util.Log
import com.gallalor.react.views.camera.ActionMeasureStrategy
import com.gallalor.react.views.camera.CameraTrainMutualView
import com.gallalor.react.views.camera.ControlMessage
import com.gallalor.react.views.camera.bean.CameraAnchorData
import com.gallalor.react.views.camera.bean.CombinedAction
import com.gallalor.react.views.camera.bean.TrainAction
import com.gallalor.react.views.camera.countStrategy
import com.gallalor.react.views.camera.isCountStyle
import com.gallalor.react.views.camera.util.TrainUtil
import com.gallalor.react.views.camera.view.TrainCountDownListener
import com.gallalor.utils.speakTts

/*
* Ui 视图更新
* */
class TrainUiProcess(private val trainView: CameraTrainMutualView) :
    MsgProcessorInterface {
    /**
     * Taken from the view, so text lookups in `TrainUtil` and speech output use the view's own
     * context.
     */
    private val context: Context = trainView.context

    companion object {
        private const val TAG = "TrainUiProcess"
    }

    //这里处理接收的所有消息，并针对消息进行UI的处理
    override fun process(message: String, data: Any?) {
        Log.d(TAG, "process: message = $message")


        // Branches cast with `as` require the payload to have exactly that type, and a mismatch or
        // null throws. Branches cast with `as?` turn a mismatch into null, which the helper
        // methods then skip. Keys with no branch are logged and otherwise ignored.
        when (message) {
            //设置开始训练后的标题
            UiMessage.UI_TOP_TITLE -> {
                trainView.setTrainTitle(data as String)
            }

            //播放当前训练动作的视频
            UiMessage.UI_VIDEO_PLAYER_SMALL -> {
                trainView.startVideoUrlToPlay(data as String)
            }

            //训练错误提示，并语音播报
            UiMessage.UI_SHOW_TRAIN_ERROR_TIP -> {
                (data as? String).also {
                    // `it` is null when the payload is not a `String`, and the view and the speech
                    // call both receive that same value.
                    trainView.setTrainErrorTip(it)
                    speakTts(context, msg = it)
                }
            }

            //训练成功提示
            UiMessage.UI_SHOW_TRAIN_SUCCESS_TIP -> {
                trainView.setTrainSuccessTip(data as Boolean)
            }

            UiMessage.UI_SHOW_TRAIN_COUNT_OR_TIMING_TEXT -> {
                val trainData = (data as ActionMeasureStrategy)
                setTrainCountOrTimingText(trainData)
            }

            /*单动作开始训练时, 初始化运动动作的UI*/
            UiMessage.UI_SINGLE_ACTION_START -> {
                val trainActionData = data as TrainAction
                trainSingleActionInit(trainActionData)
            }

            //开始运动
            UiMessage.UI_COMBINED_ACTION_START_WITH_TIMER -> {
                val combinedActionData = data as CombinedAction
                trainCombinedActionInit(combinedActionData)
            }

            //组合动作，上一个结束后，呈现下一个动作 （动作启动）
            UiMessage.UI_COMBINED_ACTION_START_WITH_NEXT -> {
                trainCombinedActionStart(data as TrainAction)
            }

            //组合动作倒计时启动
            UiMessage.UI_COMBINED_ACTION_REST_TIME -> {
                showCombinedActionRestTime(data as? TrainAction)
            }

            //单个动作，开始倒计时
            UiMessage.UI_COMBINED_ACTION_START_OF_SINGLE -> {
                startSingleTrainWithTimer(data as? TrainAction)
            }

            UiMessage.UI_END_ONE_TRAIN -> {
                oneTrainComplete()
            }

            UiMessage.UI_OPEN_CAMERA -> {
                trainView.startCameraPreview()
            }

            UiMessage.UI_START_CAMERA_ANCHOR_DATA -> {
                // Generic types are erased at runtime, so this checks only that the payload is a
                // `List`, not what its elements are.
                val cameraAnchorData = (data as? List<CameraAnchorData>)
                startCameraAnchorData(cameraAnchorData)
            }

            UiMessage.UI_UPDATE_CAMERA_ANCHOR_DATA -> {
                val cameraAnchorData = (data as? List<CameraAnchorData>)
                updateCameraAnchorData(cameraAnchorData)
            }
        }
    }

    /**
     * 单动作（开始控制动作）
     */
    private fun trainSingleActionInit(data: TrainAction) {
        // The title, demo video and camera preview start together, with no countdown and no coach
        // video before them.
        trainView.setTrainTitle(data.actionName)
        trainView.startVideoUrlToPlay(data.videoUrl)
        trainView.startCameraPreview()
    }

    /**
     * The first action starts only when this countdown's `onFinish` fires. `first()` throws if
     * `actionGroupDataList` is empty, so the list must hold at least one action.
     */
    private fun trainCombinedActionInit(data: CombinedAction) {
        //倒计时结束后，自动开始第一个运动
        trainView.startSingleCountDownTimer(object : TrainCountDownListener {
            override fun onFinish() {
                //开始动作
                trainCombinedActionStart(data.actionGroupDataList.first())
            }
        }, data.actionGroupName, TrainUtil.getAllActionText(context, data.actionGroupDataList.size))
    }

    /*组合倒计时 启动器，倒计时结束后，根据当前动作的 time/count 请求 CONTROL_START_ANALYZE_DATA 开始数据分析*/
    private fun trainCombinedActionStart(data: TrainAction?) {
        if (data == null) {
            Log.d(TAG, "trainCombinedActionStart: TrainAction data is empty")
            return
        }
        Log.d(TAG, "trainCombinedActionStart: url = " + data.videoUrl)
        // Everything in the lambda waits until the coach explanation video completes. The reset
        // runs first so that state from the previous action is cleared before the new title, video
        // and preview are set.
        trainView.startCoachExplainVideo(data.videoUrl) {
            Log.d(TAG, "startCoachExplainVideo: onComplete")
            trainView.resetViewState()
            //先显示训练标题，播放视频，启动摄像头预览！！！
            trainView.setTrainTitle(data.actionName)
            trainView.startVideoUrlToPlay(data.videoUrl)
            trainView.startCameraPreview()
            /*正在训练，并进行数据分析*/
            startSingleTrainWithTimer(data)
        }
    }

    /**
     * 单个动作倒计时启动器（同时请求 CONTROL_START_ANALYZE_DATA 进行数据分析）
     */
    private fun startSingleTrainWithTimer(data: TrainAction?) {
        if (data == null) {
            Log.d(TAG, "startSingleTrainWithTimer: data is empty")
            return
        }
        Log.d(TAG, "startSingleTrainWithTimer:")
        //总训练时间启动
        trainView.startSingleCountDownTimer(
            object : TrainCountDownListener {
                //UI启动倒计时，需要停止数据分析
                override fun onStart() {
                    // Analysis stays paused while the countdown runs, so frames captured during
                    // the countdown are not scored.
                    TrainBus.sendToControlModel(ControlMessage.CONTROL_PAUSE_ANALYZE_DATA)
                }

                //onFinish 的时候，UI开始数据分析
                override fun onFinish() {
                    // `data.id` tells the control side which action to analyse. The count text is
                    // then read from the strategy currently held by `TrainBus`, not from `data`.
                    Log.d(TAG, "startSingleTrainWithTimer: onFinish")
                    //开始数据采集
                    TrainBus.sendToControlModel(ControlMessage.CONTROL_START_ANALYZE_DATA, data.id)

                    //显示训练完成个数结果
                    setTrainCountOrTimingText(TrainBus.getTrainStrategy())
                }
            },
            bottomTip = TrainUtil.getTargetCountTimingText(context, data)
        )
    }

    /*组合训练一整套动作的时候，需要间歇休息倒计时*/
    private fun showCombinedActionRestTime(trainAction: TrainAction?) {
        if (trainAction == null) {
            Log.d(TAG, "showCombinedActionRestTime: data is empty")
            return
        }

        Log.d(TAG, "showCombinedActionRestTime:")
        // When the rest period finishes, the flow goes back into `trainCombinedActionStart`, so
        // the next action again plays its coach video before its timer and analysis start.
        trainView.startRestCountDownTimer(
            object : TrainCountDownListener {
                override fun onFinish() {
                    Log.d(TAG, "showCombinedActionRestTime: onFinish")
                    trainCombinedActionStart(trainAction)
                }
            },
            trainAction.actionName,
            trainAction.actionCoverUrl
        )
    }

    /*训练完成通知, 停止播放并关闭摄像头*/
    private fun oneTrainComplete() {
        //停止播放
        trainView.stopVideoUrl()
        //关闭摄像头
        trainView.stopPreview()
    }

    private fun startCameraAnchorData(listData: List<CameraAnchorData>?) {
        // A null list, such as one produced by a failed cast in `process`, is dropped without any
        // drawing call.
        if (listData != null) trainView.startCameraAnchorData(listData)
    }

    private fun updateCameraAnchorData(listData: List<CameraAnchorData>?) {
        if (listData != null) trainView.updateCameraAnchorData(listData)
    }

    /**
     * Only count-style strategies change the text, and timing-style strategies leave the current
     * text as it is. For example, 3 correct reps against a target of 10 are passed to
     * `getCountOfTotalText` as (3, 10).
     */
    fun setTrainCountOrTimingText(data: ActionMeasureStrategy) {
        if (data.isCountStyle) {
            val countOfTotalText =
                TrainUtil.getCountOfTotalText(context, data.countStrategy.trainCorrectCompleteCount, data.countStrategy.targetCount)
            trainView.setTrainCountOrTimingText(countOfTotalText)
        }
    }


}
