/*
 * CameraX analyzer that feeds camera frames to the pose SDK. Constructing it initializes a
 * CameraAnalyzeSdk over the given PoseView and registers that SDK on TrainBus. Each frame is
 * packed as NV21, compressed to a quality-50 JPEG, decoded at half size and passed to analyzeImage
 * while analysis is enabled. Every frame is closed afterwards.
 */
package com.gallalor.react.views.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.Image
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.gallalor.react.views.camera.process.TrainBus
import com.unicom.healthcloud.pose.PoseView
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

class CameraDataAnalyzer(private var poseView: PoseView) : ImageAnalysis.Analyzer {
    companion object {
        private const val TAG = "CameraDataAnalyzer"
    }

    private lateinit var sdk: CameraAnalyzeSdk
    var options = BitmapFactory.Options()
    var rect: Rect = Rect(0, 0, 1, 1)
    var currentTimeMillis: Long = 0
    init {
        CameraAnalyzeSdk.initSdk(object : CameraAnalyzeSdk.SdkListener {
            override fun initSdkSuccess(sdk: CameraAnalyzeSdk) {
                Log.d(TAG, "initSdkSuccess: ")
                TrainBus.registerSdkProcess(sdk)
                this@CameraDataAnalyzer.sdk = sdk
            }

            override fun initSdkFail() {
                Log.d(TAG, "initSdkFail: ")
                TrainBus.unRegisterSdkProcess()
            }
        }, poseView)
        // For example, a 1280x720 frame decodes to 640x360.
        options.inSampleSize = 2 // 将图片的长宽压缩为原来的1/2
        currentTimeMillis = System.currentTimeMillis()
    }

    private fun toByteArray(byteBuffer: ByteBuffer): ByteArray {
        byteBuffer.rewind()
        val byteArray = ByteArray(byteBuffer.remaining())
        byteBuffer[byteArray]
        return byteArray
    }

    /**
     * Copies the Y plane and then plane 2, read as interleaved VU bytes, into one buffer in NV21
     * order.
     */
    private fun Image.toBitmap(): Bitmap? {
        val yBuffer = planes[0].buffer // Y
        val vuBuffer = planes[2].buffer // VU

        val ySize = yBuffer.remaining()
        val vuSize = vuBuffer.remaining()

        val nv21 = ByteArray(ySize + vuSize)

        yBuffer.get(nv21, 0, ySize)
        vuBuffer.get(nv21, ySize, vuSize)
        val yuvImage = YuvImage(nv21, ImageFormat.NV21, this.width, this.height, null)
        val out = ByteArrayOutputStream()
        // The shared rect is resized to the full frame before each compression.
        rect.right = yuvImage.width
        rect.bottom = yuvImage.height
        yuvImage.compressToJpeg(rect, 50, out)
        val imageBytes: ByteArray = out.toByteArray()
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
    }


    override fun analyze(image: ImageProxy) {
        val media = image.image
        media?.apply {
            // Frames are converted only while the SDK is initialized and analysis is enabled.
            if (sdk.isStartSdkAnalyze and this@CameraDataAnalyzer::sdk.isInitialized) {
                val bitmap = media.toBitmap()!!
                sdk.analyzeImage(bitmap)
                // Recycled right after analyzeImage returns, so the detector must be done with the
                // bitmap by then.
                bitmap.recycle()
            }
        }
        // Closing each frame, including skipped ones, lets CameraX deliver the next one.
        image.close()
    }
}
