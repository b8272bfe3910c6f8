/*
 * Wraps a PoseView pose detector. Initialization sets this object as the detect listener and
 * announces it to the control model over TrainBus. TrainBus messages then switch analysis on,
 * optionally binding a pose id, or off. Each detection result goes through onFinish, which tracks
 * one repetition as a start keyframe followed by an end keyframe in oneTrainChain, while
 * countArray tallies good and bad keyframes. Listeners are notified when a repetition starts, on
 * each frame inside it, and at its end with an SdkOneTrain verdict. The chain, counts and started
 * flag are then reset.
 */
package com.gallalor.react.views.camera

import android.graphics.Bitmap
import android.util.Log
import com.gallalor.react.views.camera.bean.SdkOneTrain
import com.gallalor.react.views.camera.process.MsgProcessorInterface
import com.gallalor.react.views.camera.process.TrainBus
import com.unicom.healthcloud.pose.PoseView
import com.unicom.healthcloud.pose.entity.Result

/**
 * Result.keyframe values that mark the start and the end of one repetition.
 */
private const val ONE_TRAIN_START = 2
private const val ONE_TRAIN_END = 1

val Result.isKeyFrame
    get() = (this.keyframe == ONE_TRAIN_START) or (this.keyframe == ONE_TRAIN_END)
/**
 * Only code 0 counts as a good action; any other code is tallied as incorrect.
 */
val Result.isGoodAction
    get() = this.code == 0

class CameraAnalyzeSdk(private val poseView: PoseView) :
    MsgProcessorInterface,
    PoseView.OnDetectListener<Result> {

    interface SdkListener {
        fun initSdkSuccess(sdk: CameraAnalyzeSdk)

        fun initSdkFail()
    }

    companion object {
        private const val TAG = "CameraAnalyzeSdk"
        private const val ONE_TRAIN_ARRAY_SIZE = 2
        private const val ONE_TRAIN_CORRECT_INDEX = 0
        private const val ONE_TRAIN_INCORRECT_INDEX = 1

        /**
         * The new instance is reachable only through the listener callback and the TrainBus
         * message sent during init.
         */
        fun initSdk(initListener: SdkListener?, poseView: PoseView) {
            CameraAnalyzeSdk(poseView).initCameraAnalyzeSdk(initListener)
        }
    }
    private var isStartOneTrain = false
    var isStartSdkAnalyze: Boolean = false
        private set
    private val listeners = ArrayList<CameraDataAnalyzerListener>()
    private val oneTrainChain = ArrayList<Int>()
    private val countArray = IntArray(ONE_TRAIN_ARRAY_SIZE)

    /**
     * Success is reported to the listener and to the control model once the detect listener is
     * set.
     */
    fun initCameraAnalyzeSdk(sdkListener: SdkListener?) {
        poseView.init()
        poseView.updateFPS(true)
        poseView.setOnDetectListener(this)
        sdkListener?.initSdkSuccess(this)
        TrainBus.sendToControlModel(SdkMessage.SDK_INIT_SUCCESS, this)
    }

    override fun process(message: String, data: Any?) {
        Log.d(TAG, "process: message = " + message)
        if (message == SdkMessage.SDK_START_ANALYZE_DATA) {
            // Non-Long data becomes null, which still enables analysis but binds no pose.
            startAnalyzeActionWithId(data as? Long)
        } else if (message == SdkMessage.SDK_PAUSE_ANALYZE_DATA) {
            pauseAnalyzeAction()
        }
    }

    fun analyzeImage(bitmap: Bitmap?) {
        poseView.detectPose(bitmap)
    }

    override fun onStart() {
        // Repeated starts are ignored until oneTrainComplete clears the flag, so listeners see one
        // start per repetition.
        if (!isStartOneTrain) {
            Log.d(TAG, "onStart: Analyze")
            isStartOneTrain = true
            oneTrainChain.clear()
            clearArrayCount()
            for (listener in listeners) {
                listener.oneTrainingActionStart(null)
            }
        }
    }

    override fun onFinish(result: Result?) {
        if (result == null) return
        // Trace for keyframes 2, 0, 0, 1: the 2 opens the chain and is counted, the 0s fall to the
        // third branch, and the 1 closes the chain and completes the repetition. An end keyframe
        // seen before any start only reaches the final log branch.
        if (!oneTrainChain.contains(ONE_TRAIN_START) and (result.keyframe == ONE_TRAIN_START)) {
            Log.e(TAG, "onFinish: ONE_TRAIN_START $result" )
            oneTrainChain.add(ONE_TRAIN_START)
            duringOneTraining(result)
        } else if (oneTrainChain.contains(ONE_TRAIN_START) and !oneTrainChain.contains(ONE_TRAIN_END) and (result.keyframe == ONE_TRAIN_END)) {
            //单次训练结束
            Log.e(TAG, "onFinish: ONE_TRAIN_END $result" )
            oneTrainChain.add(ONE_TRAIN_END)
            duringOneTraining(result)
            // Completion clears the chain, so the next start keyframe begins a new repetition.
            oneTrainComplete(result)
        } else if(isHasOneTrainStartKeyFrame()) {
            Log.d(TAG, "onFinish: isHasOneTrainStartKeyFrame keyframe = ${result.keyframe}  code = ${result.code}")
            duringOneTraining(result)
        } else {
            Log.d(TAG, "onFinish: other same or invalid result keyframe = ${result.keyframe}  code = ${result.code}")
        }
    }

    private fun isHasOneTrainStartKeyFrame() = oneTrainChain.contains(ONE_TRAIN_START) and !oneTrainChain.contains(ONE_TRAIN_END)

    /**
     * Every frame inside a repetition is forwarded, but only start and end keyframes are tallied;
     * a repeated start keyframe mid-repetition is tallied too.
     */
    private fun duringOneTraining(result: Result) {
        for (listener: CameraDataAnalyzerListener in listeners) {
            listener.duringOneTraining(null, result)
        }
        if (result.isKeyFrame) {
            if (result.isGoodAction) {
                countArray[ONE_TRAIN_CORRECT_INDEX]++
            } else {
                countArray[ONE_TRAIN_INCORRECT_INDEX]++
            }
            Log.d(
                TAG,
                "duringOneTraining: first = ${countArray[ONE_TRAIN_CORRECT_INDEX]}  second = ${countArray[ONE_TRAIN_INCORRECT_INDEX]}"
            )
        }
    }

    private fun oneTrainComplete(result: Result) {
        for (listener: CameraDataAnalyzerListener in listeners) {
            listener.oneTrainingActionEnd(null, result, processOneTrainCount())
        }
        oneTrainChain.clear()
        clearArrayCount()
        isStartOneTrain = false
    }


    /**
     * 处理一次完整动作中的标准次数和非标准次数
     * 判断标准：数组中哪一个元素不为零，则返回哪一个；若都不为零，则对比。
     */
    private fun processOneTrainCount(): SdkOneTrain {
        Log.d(
            TAG,
            "processOneTrainCount: countArray size = " + countArray.size + "  first = " + countArray[ONE_TRAIN_CORRECT_INDEX] + "  second = " + countArray[ONE_TRAIN_INCORRECT_INDEX]
        )
        return if ((countArray[ONE_TRAIN_CORRECT_INDEX] == 0).and(countArray[ONE_TRAIN_INCORRECT_INDEX] > 0)) {
            //标准动作0次，非标准次数不为0
            SdkOneTrain(true)
        } else if((countArray[ONE_TRAIN_INCORRECT_INDEX] == 0).and(countArray[ONE_TRAIN_CORRECT_INDEX] > 0)){
            SdkOneTrain(false, true)
        } else if ((countArray[ONE_TRAIN_CORRECT_INDEX] >= countArray[ONE_TRAIN_INCORRECT_INDEX]).and(countArray[ONE_TRAIN_INCORRECT_INDEX] > 0)) {
            //无论如何，标准动作和非标准次数都不为0
            SdkOneTrain(true, true)
        } else if ((countArray[ONE_TRAIN_INCORRECT_INDEX] > countArray[ONE_TRAIN_CORRECT_INDEX]) and (countArray[ONE_TRAIN_CORRECT_INDEX] > 0)) {
            SdkOneTrain(true)
        } else {
            Log.d(TAG, "processOneTrainCount: other result")
            SdkOneTrain()
        }
    }

    fun startAnalyzeActionWithId(actionId: Long?) {
        Log.d(TAG, "startAnalyzeData: actionId = $actionId")
        isStartSdkAnalyze = true
        if (actionId != null) {
            // Converting Long to Int keeps only the low 32 bits, so ids beyond the Int range
            // change value.
            poseView.bindPose(actionId.toInt())
        }
    }

    /**
     * Turns analysis back on without rebinding a pose.
     */
    fun startAnalyzeAction() {
        isStartSdkAnalyze = true
    }

    fun pauseAnalyzeAction() {
        isStartSdkAnalyze = false
    }

    /**
     * No removal exists here, and adding the same listener twice notifies it twice.
     */
    fun addAnalyzerListener(listener: CameraDataAnalyzerListener) {
        listeners.add(listener)
        Log.d(TAG, "addAnalyzerListener: listeners size = " + listeners.size)
    }

    private fun clearArrayCount() {
        countArray[ONE_TRAIN_CORRECT_INDEX] = 0
        countArray[ONE_TRAIN_INCORRECT_INDEX] = 0
    }
}
