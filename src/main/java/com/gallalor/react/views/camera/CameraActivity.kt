package com.gallalor.react.views.camera

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.ReactContext
import com.gallalor.MainApplication
import com.gallalor.databinding.ActivityCameraTrainBinding
import com.gallalor.react.modules.AndroidCommonModule
import com.gallalor.react.views.camera.bean.TrainAction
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
            // This overwrites id and differentiate on the caller's own object before it goes into
            // the intent.
            data.id = 1L
            data.differentiate = 2
            intent.putExtra(SINGLE_TRAIN_ACTION, data)
            // Needed when the context is not an Activity, such as an application or React context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
            Log.e("CameraActivity", data.toString())
        }
        private const val SINGLE_TRAIN_ACTION = "singleTrainAction"
        private const val TAG = "CameraActivity"
    }
    private val controller = TrainProcessController(this)
    private lateinit var binding: ActivityCameraTrainBinding
    private var action: TrainAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCameraTrainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        TrainUtil.checkCameraPermission(this)
        initSensorView()
    }

    /**
     * The sensor view shows first, and the camera model starts either when its progress finishes
     * or when it is tapped.
     */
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

    private fun removeSensorViewAndStart() {
        removeSensorView()
        initCameraModel()
    }

    /**
     * The finish listener is cleared first, so a later finish cannot start the camera model a
     * second time after a tap.
     */
    private fun removeSensorView() {
        binding.sensorView.setOnProgressFinishListener(null)
        binding.sensorView.unregisterListener()
        binding.sensorView.gone()
    }


    private fun initCameraModel() {
        Log.d(TAG, "initCameraModel: startSingleAiAction")
        // The UI and controller processes are registered on TrainBus before any action is started.
        TrainBus.registerUiProcess(TrainUiProcess(binding.cameraTrainMutualView))
        TrainBus.registerControllerProcess(controller)

        if (intent != null) {
            val data = intent.getSerializableExtra(SINGLE_TRAIN_ACTION)
            if (data != null) {
                // A payload that is not a TrainAction becomes null and is still passed to the
                // controller.
                action = if (data is TrainAction) data else null
                controller.startSingleAiAction(action)
            }
        }
        action = TrainUtil.getTestData()
        controller.startSingleAiAction(action)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "onDestroy: ")
        unRegister()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun quit() {
        unRegister()
        finish()
    }

    private fun unRegister() {
        TrainBus.unRegisterUiProcess()
        TrainBus.unRegisterSdkProcess()
        TrainBus.unRegisterControlProcess()
        // quit calls this, and onDestroy calls it again after finish, so each step here runs twice
        // on that path.
        removeSensorView()
    }

    override fun getToSingleTrainResultPage() {
        // Throws if action is still null, which is the case until initCameraModel has run.
        var iAction: TrainAction = action!!
        // The React context is null until the React instance is ready. In that case backMethod is
        // skipped but quit still runs.
        val reactContext: ReactContext? =
            MainApplication.getInstance().getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext()
        val reactModule: AndroidCommonModule? =
            reactContext?.getNativeModule(AndroidCommonModule::class.java)
        reactModule?.backMethod(
            1,
            iAction.actonName,
            4,
            "玉兰",
            "玉兰",
            1,
            "玉兰",
            "1000",
            56,
            "",
            "",
            0,
            "",
            0,
            "",
            "",
            0,
            ""
        )
        quit()
    }

    override fun getToCombinedTrainResultPage() {

    }


}
