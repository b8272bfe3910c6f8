/*
 * The camera provider is fetched once asynchronously and cached, so later starts rebind at once.
 * Only an image-analysis use case is bound, and the frames go to CameraDataAnalyzer. Binding needs
 * the context to be a LifecycleOwner, and CameraX then follows that owner's lifecycle. Callers
 * show, feed and hide the anchor overlay.
 */
package com.gallalor.react.views.camera.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.gallalor.react.views.camera.CameraDataAnalyzer
import com.gallalor.react.views.camera.bean.CameraAnchorData
import com.gallalor.react.views.camera.util.gone
import com.gallalor.react.views.camera.util.visible
import com.unicom.healthcloud.pose.PoseView

/**
 * 摄像头取景：前置摄像头的画面交给 CameraDataAnalyzer 做姿态识别，
 * 上面叠着 PoseView（骨架）和 CameraAnchorView（锚点）。
 */
class CameraPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val poseView = PoseView(context)
    private val cameraAnchorView = CameraAnchorView(context)

    /**
     * 建好即初始化 sdk 并注册到 TrainBus，控制模块注册时会收到 SDK_INIT_SUCCESS
     */
    private val cameraDataAnalyzer: CameraDataAnalyzer
    private var cameraProvider: ProcessCameraProvider? = null

    init {
        addView(poseView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the pose overlay, so anchors draw above it.
        addView(cameraAnchorView)
        cameraAnchorView.gone()
        cameraDataAnalyzer = CameraDataAnalyzer(poseView)
    }

    /**
     * True once the provider future has completed; it says nothing about whether a use case is
     * currently bound.
     */
    fun isCameraInit() = cameraProvider != null

    /**
     * 打开摄像头；第一次先取 CameraProvider
     */
    fun startPreview() {
        if (isCameraInit()) {
            bindCameraUseCases()
            return
        }
        val providerFuture = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main thread. Two starts before it completes each fetch the
        // provider and each bind, but the unbindAll in bindCameraUseCases leaves a single binding.
        providerFuture.addListener({
            cameraProvider = providerFuture.get()
            bindCameraUseCases()
        }, ContextCompat.getMainExecutor(context))
    }

    /**
     * 绑定图像分析。训练流程（TrainBus、控制模块）都在主线程，所以分析也放在主线程
     */
    fun bindCameraUseCases() {
        val provider = cameraProvider ?: return
        // Returns with no camera opened when the context is not a LifecycleOwner.
        val owner = context as? LifecycleOwner ?: return
        val imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(context), cameraDataAnalyzer)
        // Clears earlier bindings so repeated starts do not stack a second analysis use case.
        provider.unbindAll()
        provider.bindToLifecycle(owner, CameraSelector.DEFAULT_FRONT_CAMERA, imageAnalysis)
        Log.d(TAG, "bindCameraUseCases: ")
    }

    /**
     * 关闭摄像头
     */
    fun stopPreview() {
        // Before the provider exists this does nothing; afterwards startPreview rebinds without
        // fetching again.
        cameraProvider?.unbindAll()
    }

    /**
     * Shows the overlay and sets its data; updateCameraAnchorView only replaces the data and
     * leaves visibility as it is.
     */
    fun startCameraAnchorView(data: List<CameraAnchorData>) {
        cameraAnchorView.visible()
        cameraAnchorView.setAnchorData(data)
    }

    fun updateCameraAnchorView(data: List<CameraAnchorData>) {
        cameraAnchorView.setAnchorData(data)
    }

    fun stopCameraAnchorView() {
        cameraAnchorView.gone()
    }

    companion object {
        private const val TAG = "CameraPreview"
    }
}
