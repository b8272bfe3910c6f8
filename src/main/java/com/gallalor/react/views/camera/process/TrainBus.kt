/*
 * Routes string messages between the UI, SDK and controller modules, each held in a single
 * process-wide slot. UI messages run on the UI thread. SDK messages go straight through, or are
 * dropped when no SDK is registered. Controller messages sent before a controller registers are
 * cached by key and replayed once it registers. Query methods ask the controller and fall back to
 * defaults when none is registered.
 */
package com.gallalor.react.views.camera.process

import android.util.Log
import com.gallalor.app.global.Global
import com.gallalor.react.views.camera.ActionMeasureStrategy
import com.gallalor.react.views.camera.CameraAnalyzeSdk
import com.gallalor.react.views.camera.EmptyActionStrategy
import com.gallalor.react.views.camera.TrainProcessController
import com.gallalor.react.views.camera.bean.TrainState

object TrainBus {
    private const val TAG = "TrainBus"
    private var uiProcess: TrainUiProcess? = null
    var sdkProcess: CameraAnalyzeSdk? = null
        private set
    private var controlProcess: TrainProcessController? = null

    var isSdkCreate = false
        private set
    // 控制模块未注册前收到的消息，注册后补发
    private val controlMessageCache = HashMap<String, Any?>()

    fun registerUiProcess(uiProcess: TrainUiProcess) {
        this.uiProcess = uiProcess
    }

    fun registerSdkProcess(sdkProcess: CameraAnalyzeSdk) {
        isSdkCreate = true
        this.sdkProcess = sdkProcess
    }

    fun registerControllerProcess(controlProcess: TrainProcessController) {
        this.controlProcess = controlProcess
        // Replays cached messages now that controlProcess is set, so they reach it and are not
        // cached again.
        handleCacheControlMessage()
    }

    fun unRegisterUiProcess() {
        this.uiProcess = null
    }

    fun unRegisterSdkProcess() {
        isSdkCreate = false
        this.sdkProcess = null
    }

    fun unRegisterControlProcess() {
        this.controlProcess = null
    }

    fun sendToUiModel(message: String, data: Any? = null) {
        Log.d(TAG, "sendToUiModel: uiProcess = ${uiProcess}")

        // With no UI registered, the message is dropped rather than cached.
        uiProcess?.let { process ->
            Global.runOnUIThread {
                process.process(message, data)
            }
        }
    }

    fun sendToSdkModel(message: String, data: Any? = null) {
        sdkProcess?.process(message, data)
    }

    fun sendToControlModel(message: String, data: Any? = null) {
        if (controlProcess == null) {
            // The cache keeps one entry per message key, so a second send of the same message
            // before registration replaces the earlier data. Replay order follows HashMap
            // iteration, not send order.
            this.controlMessageCache[message] = data
        } else {
            controlProcess?.process(message, data)
        }
    }

    fun isTraining(): Boolean {
        return controlProcess?.isTraining() ?: false
    }

    fun isCombinedTrain(): Boolean {
        return controlProcess?.isCombinedTrain() ?: false
    }

    fun getTrainState(): TrainState {
        return controlProcess?.getTrainState() ?: TrainState.INIT
    }

    fun getTrainStrategy(): ActionMeasureStrategy {
        return controlProcess?.getTrainStrategy() ?: EmptyActionStrategy
    }

    private fun handleCacheControlMessage() {
        if (controlMessageCache.isEmpty()) {
            return
        }

        val iterator = controlMessageCache.iterator()

        while (iterator.hasNext()) {
            val entry = iterator.next()
            sendToControlModel(entry.key, entry.value)
            // Removing each entry after it is dispatched leaves the cache empty once the
            // controller has received everything.
            iterator.remove()
        }
    }
}
