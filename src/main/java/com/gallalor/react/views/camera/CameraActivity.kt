/*
 * Full-screen activity that runs one AI camera training session from a serialized TrainAction. A
 * sensor view is shown first; when its progress finishes or it is tapped, the activity registers
 * the UI and controller processes on TrainBus and hands the action to TrainProcessController. The
 * controller calls back through CameraMainProcess when the single training ends. The activity then
 * computes count, grade and duration, reports them to React Native through AndroidCommonModule,
 * and finishes. TrainBus registrations are undone in quit and again in onDestroy.
 */
package com.gallalor.react.views.camera

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.ReactContext
import com.gallalor.MainApplication
import com.gallalor.databinding.ActivityCameraTrainBinding
import com.gallalor.react.modules.AndroidCommonModule
import com.gallalor.react.views.camera.bean.TrainAction
import com.gallalor.react.views.camera.bean.UploadHealthActionGroupInfo
import com.gallalor.react.views.camera.bean.UploadTrainAction
import com.gallalor.react.views.camera.process.CameraMainProcess
import com.gallalor.react.views.camera.process.TrainBus
import com.gallalor.react.views.camera.process.TrainUiProcess
import com.gallalor.react.views.camera.util.TrainUtil
import com.gallalor.react.views.camera.util.gone

class CameraActivity : AppCompatActivity(), CameraMainProcess {
    companion object {
        @JvmStatic
        fun startActivity(context: Context, data: TrainAction) {
            val intent = Intent()
            intent.setClass(context, CameraActivity::class.java)
            intent.putExtra(SINGLE_TRAIN_ACTION, data)
            // NEW_TASK is required by Android when the caller is not an Activity context, such as
            // a React module context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            Log.e("CameraActivity", data.toString())
        }
        private const val SINGLE_TRAIN_ACTION = "singleTrainAction"
        private const val TAG = "CameraActivity"
    }
    /**
     * The controller gets this activity as its CameraMainProcess, so quit and the result-page
     * callbacks come back here.
     */
    private val controller = TrainProcessController(this)
    private lateinit var binding: ActivityCameraTrainBinding
    private var action: TrainAction? = null
    /**
     * Monotonic start time from elapsedRealtime, so the reported duration is unaffected by
     * wall-clock changes; it stays 0 until a session starts.
     */
    private var startTime = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraTrainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        TrainUtil.checkCameraPermission(this)
        initSensorView()
    }

    private fun initSensorView() {
        binding.sensorView.registerListener()
        binding.sensorView.setOnProgressFinishListener {
            Log.d(TAG, "initSensorView: Finish")
            removeSensorViewAndStart()
        }

        binding.sensorView.setOnClickListener {
            removeSensorViewAndStart()
        }
    }

    /**
     * Both the progress-finish and click paths come here; the sensor view loses its progress
     * listener and is hidden before the camera model starts.
     */
    private fun removeSensorViewAndStart() {
        removeSensorView()
        initCameraModel()
    }

    private fun removeSensorView() {
        binding.sensorView.setOnProgressFinishListener(null)
        binding.sensorView.unregisterListener()
        binding.sensorView.gone()
    }


    private fun initCameraModel() {
        Log.d(TAG, "initCameraModel: startSingleAiAction")
        TrainBus.registerUiProcess(TrainUiProcess(binding.cameraTrainMutualView))
        TrainBus.registerControllerProcess(controller)

        // The session starts only when the intent carries the extra; otherwise nothing is handed
        // to the controller.
        if (intent != null) {
            val data = intent.getSerializableExtra(SINGLE_TRAIN_ACTION)
            if (data != null) {
                // An extra of another type leaves action null, and the controller receives null.
                action = if (data is TrainAction) data else null
                startTime = SystemClock.elapsedRealtime()
                controller.startSingleAiAction(action)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")
        unRegister()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * finish leads to onDestroy, so on this path unRegister runs twice; removeSensorView and the
     * TrainBus unregistrations are repeated.
     */
    override fun quit() {
        unRegister()
        finish()
    }

    private fun unRegister() {
        TrainBus.unRegisterUiProcess()
        TrainBus.unRegisterSdkProcess()
        TrainBus.unRegisterControlProcess()
        removeSensorView()
    }

    override fun goToSingleTrainResultPage() {
        // Requires action to have been set in initCameraModel; a null action throws here.
        var iAction: TrainAction = action!!
        // The React context is null until the React instance is ready. In that case onAITrainResult is
        // skipped but quit still runs.
        val reactContext: ReactContext? =
            MainApplication.getInstance().getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext()
        val reactModule: AndroidCommonModule? =
            reactContext?.getNativeModule(AndroidCommonModule::class.java)
        // 训练结果：完成次数、完成度（目标次数为 100）、时长
        val strategy = controller.getTrainStrategy()
        // Only count-style strategies supply a completed count; timing strategies report 0.
        val count = if (strategy.isCountStyle) strategy.countStrategy.trainCompleteCount else 0
        val seconds = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
        // Percentage of the target count, truncated by integer division: 15 done of 20 gives 15 *
        // 100 / 20 = 75. A target of 0 yields 0 instead of dividing by zero.
        val grade = if (iAction.completeCount > 0) count * 100 / iAction.completeCount else 0
        // The duration field is whole minutes, also truncated: 150 seconds becomes "2".
        val trainAction = UploadTrainAction(
            iAction.actionName, count.toLong(), "", (seconds / 60).toString(), "", "", 1, grade,
            0, "", iAction.completeCount.toString(), iAction.actionCoverUrl
        )
        // Seconds and grade are stored as strings here, and timeNum is parsed back to an Int for
        // the React call.
        val groupInfo = UploadHealthActionGroupInfo(iAction.id, seconds.toString(), grade.toString())
        reactModule?.onAITrainResult(
            1,
            trainAction.actionName,
            trainAction.actionNum.toInt(),
            "",
            "",
            0,
            groupInfo.actionId.toString(),
            System.currentTimeMillis().toString(),
            groupInfo.timeNum.toInt(),
            "",
            "",
            count,
            trainAction.consume,
            trainAction.grade,
            trainAction.motto,
            trainAction.duration,
            trainAction.differentiate,
            trainAction.recordImg
        )
        quit()
    }

    override fun goToCombinedTrainResultPage() {

    }


}
