/*
 * Drives an exercise session as a state machine: control messages arrive through process, the
 * public start methods begin a single or combined action, and commands go out to the SDK and UI
 * through TrainBus. Each action gets an ActionMeasureStrategy built from its TrainAction, which
 * counts or times both the preparation phase and the real training. Analyzer callbacks, registered
 * once the SDK reports init success, move curState from PREPARE towards TRAIN_START and TRAINING
 * and feed repetition results into the strategy. When the strategy reports completion, a combined
 * session advances to the next action and a single one opens its result page; quitting resets the
 * session fields.
 */
package com.gallalor.react.views.camera

import android.util.Log
import com.gallalor.react.views.camera.bean.ActionType
import com.gallalor.react.views.camera.bean.CameraAnchorData
import com.gallalor.react.views.camera.bean.CombinedAction
import com.gallalor.react.views.camera.bean.SdkOneTrain
import com.gallalor.react.views.camera.bean.TrainAction
import com.gallalor.react.views.camera.bean.TrainState
import com.gallalor.react.views.camera.bean.isPrepareState
import com.gallalor.react.views.camera.process.CameraMainProcess
import com.gallalor.react.views.camera.process.MsgProcessorInterface
import com.gallalor.react.views.camera.process.TrainBus
import com.gallalor.react.views.camera.process.UiMessage
import com.unicom.healthcloud.pose.entity.Result

/**
 * 统筹锻炼执行的全流程。
 * 核对任务记录信息；动作训练执行的顺序性；结束置位
 */
class TrainProcessController(val mainProcess: CameraMainProcess) : MsgProcessorInterface,
    CameraDataAnalyzerListener {

    /**
     * Set only by startCombinedAiAction and cleared by quitTrain; together with combinedData it
     * decides whether a finished action moves on to the next one.
     */
    private var isCombinedAiAction = false
    private var currentTrainData: TrainAction? = null
    private var combinedData: CombinedAction? = null
    /**
     * Index into combinedData.actionGroupDataList of the action in progress; startNextAction
     * increments it before reading, so 0 is the first action.
     */
    private var currentActionIndex = 0

    private var curState = TrainState.INIT

    /**
     * Rebuilt by initCurrentSingleData for each action; the callbacks and getTrainStrategy read
     * it, so a start method must have run first or lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var currentStrategy: ActionMeasureStrategy

    companion object {
        private const val TAG = "TrainProcessController"
    }

    /**
     * Dispatches bus messages by name; unmatched messages are ignored, and the as? casts turn a
     * payload of the wrong type into null.
     */
    override fun process(message: String, data: Any?) {
        Log.d(TAG, "process: message = $message")
        when (message) {
            //初始化sdk成功
            SdkMessage.SDK_INIT_SUCCESS -> onInitCameraSdkSuccess(data as? CameraAnalyzeSdk)

            //开始单次动作训练之后就是  SDKModel 开启动作识别
            ControlMessage.CONTROL_START_ANALYZE_DATA -> {
                // The payload is forwarded unchanged, whereas startSingleAiAction sends the action
                // id.
                TrainBus.sendToSdkModel(SdkMessage.SDK_START_ANALYZE_DATA, data)
            }

            //结束单次动作训练
            ControlMessage.CONTROL_END_ONE_TRAIN -> completeOneTraining()

            //开始启动下一个动作   之后常规逻辑为根据上一步走过来 判断是否是有休息的页面
            ControlMessage.CONTROL_START_NEXT_TRAIN -> startNextAction(data as? Boolean)

            //退出训练过程
            ControlMessage.CONTROL_QUIT_TRAIN -> quitTrain()

            //动作结束后暂停数据分析
            ControlMessage.CONTROL_PAUSE_ANALYZE_DATA -> TrainBus.sendToSdkModel(
                SdkMessage.SDK_PAUSE_ANALYZE_DATA
            )
        }
    }

    /**
     * 初始化SDK成功
     */
    private fun onInitCameraSdkSuccess(sdk: CameraAnalyzeSdk?) {
        // Registering this controller is what makes the analyzer callbacks below arrive.
        sdk?.addAnalyzerListener(this)
    }

    /**
     * 开始单次的AI训练
     */
    fun startSingleAiAction(data: TrainAction?) {
        if (data == null) {
            Log.d(TAG, "startSingleAiAction: data is empty")
            return
        }
        // Order matters: the strategy must exist before prepareTrainingActionStart calls
        // startPrepareTrain on it, and the UI is told before the SDK starts analysing this
        // action's id.
        initCurrentSingleData(data)
        curState = TrainState.PREPARE
        prepareTrainingActionStart(null)
        TrainBus.sendToUiModel(UiMessage.UI_SINGLE_ACTION_START, data)
        TrainBus.sendToSdkModel(SdkMessage.SDK_START_ANALYZE_DATA, data.id)
    }


    /**
     * 开始组合的AI训练流程
     */
    fun startCombinedAiAction(data: CombinedAction?) {
        if (data == null || data.actionGroupDataList.isEmpty()){
            Log.d(TAG, "startCombinedAiAction: data is empty")
            return
        }
        // A combined session only sets up the first action and informs the UI; no analysis start
        // is sent here, so the SDK waits for a CONTROL_START_ANALYZE_DATA message.
        curState = TrainState.TRAIN_START
        isCombinedAiAction = true
        currentActionIndex = 0

        combinedData = data
        val list = data.actionGroupDataList
        initCurrentSingleData(list.first())
        TrainBus.sendToUiModel(UiMessage.UI_COMBINED_ACTION_START_WITH_TIMER, data)
    }


    /**
     * 结束单次锻炼
     */
    private fun completeOneTraining() {
        Log.d(TAG, "completeOneTraining: ")
        curState = TrainState.COMPLETE_TRAIN
        TrainBus.sendToUiModel(UiMessage.UI_END_ONE_TRAIN)
        // Analysis is paused before branching so no further repetitions are counted while the next
        // action or the result page is set up.
        TrainBus.sendToSdkModel(SdkMessage.SDK_PAUSE_ANALYZE_DATA)

        if (isCombinedTrain()){
            // Called with the default argument, so advancing after a completed action shows the
            // rest page.
            startNextAction()
        }else{
            mainProcess.goToSingleTrainResultPage()
        }
    }

    /**
     * 开始下一个动作
     */
    private fun startNextAction(isWithRestTime: Boolean? = true) {
        if (combinedData == null) {
            return
        }
        val list = combinedData!!.actionGroupDataList
        // Example: with three actions and index 2, the increment gives 3, which equals the size,
        // so the combined result page opens instead of reading a fourth action.
        currentActionIndex++
        if (currentActionIndex >= list.size) {
            Log.d(TAG, "startNextAction: complete combinedAiAction")
            mainProcess.goToCombinedTrainResultPage()
            return
        }
        Log.d(TAG, "startNextAction: currentActionIndex = $currentActionIndex")
        val nextData = list[currentActionIndex]
        initCurrentSingleData(nextData)
        // The Boolean from a CONTROL_START_NEXT_TRAIN payload picks between the rest page and
        // starting the next action directly.
        if (isWithRestTime!!) {
            //带休息页
            TrainBus.sendToUiModel(UiMessage.UI_COMBINED_ACTION_REST_TIME, nextData)
        } else {
            //直接进入
            TrainBus.sendToUiModel(UiMessage.UI_COMBINED_ACTION_START_WITH_NEXT, nextData)
        }
    }

    /**
     * 初始化单次AI的数据
     * 包括当前执行的动作 计数和计时模式
     */
    private fun initCurrentSingleData(data: TrainAction) {
        currentTrainData = data
        currentStrategy = getActionMeasureStrategy(data)
        currentStrategy.startSingleTraining()
    }

    /**
     * 根据TrainAction的策略 返回动作执行的策略
     */
    private fun getActionMeasureStrategy(data: TrainAction?): ActionMeasureStrategy {
        // A null or EMPTY action gets the shared EmptyActionStrategy object; otherwise
        // isCountStyle picks a count target from completeCount or a timer on completeTime whose
        // ticks go to TimingStrategyListener.
        return if (data == null || data.actionType== ActionType.EMPTY) {
            Log.e(TAG, "getActionMeasureStrategy: EMPTY_ACTION_STRATEGY")
            EmptyActionStrategy
        } else if (data.isCountStyle) {
            CountActionMeasureStrategy(data.completeCount)
        } else {
            TimingActionMeasureStrategy(TimingStrategyListener(), data.completeTime)
        }
    }

    fun isTraining(): Boolean{
        return curState== TrainState.TRAINING
    }

    //训练模式是否是组合模式
    fun isCombinedTrain(): Boolean{
        // Both checks are needed: isCombinedAiAction is only set by a combined start, and
        // combinedData is cleared on quit.
        return isCombinedAiAction && combinedData!= null;
    }

    fun getTrainState(): TrainState {
        return curState
    }

    fun getTrainStrategy(): ActionMeasureStrategy{
        return currentStrategy
    }

    /**
     * Clears the session fields so a later start begins from the first action; currentStrategy
     * stays as it is because a lateinit property cannot be unset.
     */
    private fun quitTrain() {
        isCombinedAiAction = false
        currentTrainData = null
        combinedData= null
        currentActionIndex = 0
        curState = TrainState.INIT
        mainProcess.quit()
    }


    /**
     * 以下方法重写接口回调
     */

    /**
     * @param data List<CameraAnchorData> 动作锚点数据，可能为null
     */
    override fun oneTrainingActionStart(data: List<CameraAnchorData>?) {
        // While curState counts as a prepare state, the start of a repetition leaves the state
        // unchanged; otherwise it becomes TRAINING.
        if (curState.isPrepareState) {
            return
        }
        curState = TrainState.TRAINING
    }

    override fun duringOneTraining(data: List<CameraAnchorData>?, tip: Result) {
        if (curState.isPrepareState) {
            prepareTrainingActionUpdating(data,tip)
        }
    }

    override fun oneTrainingActionEnd(
        data: List<CameraAnchorData>?,
        tip: Result,
        oneTrainResult: SdkOneTrain
    ) {
        // Tips are shown for every finished repetition, including during preparation, before the
        // result is counted.
        showTrainTipTextWithResult(tip,oneTrainResult)
        // 准备阶段的动作计入准备训练
        if (curState.isPrepareState) {
            prepareTrainingActionSuccess(data, tip)
            return
        }
        // Timing strategies are not updated per repetition here, but the completion check below
        // still runs for them.
        if (currentStrategy.isCountStyle) {
            // Every finished repetition raises the total; only one the SDK reports as correct
            // raises the correct count too.
            currentStrategy.countStrategy.increaseTrainingCompleteCount()
            Log.d(
                TAG,
                "oneTrainingActionEnd: TrainingCompleteCount = ${currentStrategy.countStrategy.trainCompleteCount}"
            )
            if (oneTrainResult.isShowCorrect) {
                currentStrategy.countStrategy.increaseTrainingCorrectCompleteCount()
            }
            TrainBus.sendToUiModel(UiMessage.UI_SHOW_TRAIN_COUNT_OR_TIMING_TEXT, currentStrategy)
        }
        // 判断有效次数和总训练次数是否达到要求
        if (currentStrategy.isSingleTrainingComplete()) {
            // 直接结束本次训练
            completeOneTraining()
        }
    }

    override fun prepareTrainingActionStart(data: List<CameraAnchorData>?) {
        Log.d(TAG, "prepareTrainingActionStart: ")
        currentStrategy.startPrepareTrain()
    }

    override fun prepareTrainingActionUpdating(data: List<CameraAnchorData>?, tip: Result) {
        Log.d(TAG, "prepareTrainingActionUpdating: ")
    }

    override fun prepareTrainingActionSuccess(data: List<CameraAnchorData>?,tip: Result) {
        //计数模式没完成 就一直训练
        if (currentStrategy.isCountStyle) {
            // In count style each successful preparation repetition adds one to the prepare count;
            // timing style instead completes preparation through TimingStrategyListener.
            currentStrategy.countStrategy.increasePrepareTrainCompleteCount()
            Log.d(
                TAG,
                "prepareTrainingActionSuccess: increasePrepareTrainCompleteCount = ${currentStrategy.countStrategy.prepareTrainCompleteCount}"
            )
        }
        if (currentStrategy.isPrepareTrainComplete()) {
            Log.d(TAG, "prepareTrainingActionSuccess: Complete")
            // Preparation is done: the SDK is paused and the UI receives the current action so it
            // can start the real training.
            curState = TrainState.TRAIN_START
            TrainBus.sendToSdkModel(SdkMessage.SDK_PAUSE_ANALYZE_DATA)
            TrainBus.sendToUiModel(UiMessage.UI_COMBINED_ACTION_START_OF_SINGLE, currentTrainData)
        }
    }

    override fun prepareTrainingActionFail(data: List<CameraAnchorData>, tip: String) {
    }

    private fun showTrainTipTextWithResult(tip: Result, result: SdkOneTrain) {
        // The branches are checked in this order, so isShowAll wins and sends both the error text
        // and the success tip; the success tip is always sent with false.
        if (result.isShowAll) {
            // 都需要展示
            TrainBus.sendToUiModel(UiMessage.UI_SHOW_TRAIN_ERROR_TIP, tip.message)
            TrainBus.sendToUiModel(UiMessage.UI_SHOW_TRAIN_SUCCESS_TIP, false)
        } else if (result.isShowError) {
            // 只显示动作错误提示语
            TrainBus.sendToUiModel(UiMessage.UI_SHOW_TRAIN_ERROR_TIP, tip.message)
        } else if (result.isShowCorrect) {
            TrainBus.sendToUiModel(UiMessage.UI_SHOW_TRAIN_SUCCESS_TIP, false)
        } else {
            Log.d(TAG, "setTrainTipTextWithResult: other result")
        }
    }


    /**
     * Receives the timer's interval ticks; during preparation each tick marks the timing
     * strategy's preparation as complete, because the check below returns true.
     */
    private inner class TimingStrategyListener : TimingActionMeasureStrategy.TimerListener {
        override fun onIntervalTimeTick(isPrepare: Boolean) {
            if (checkSdkThisActionCorrect() && isPrepare) {
                currentStrategy.timingStrategy.completePrepareTrain()
            }
        }

        private fun checkSdkThisActionCorrect(): Boolean {
            return true
        }
    }
}
