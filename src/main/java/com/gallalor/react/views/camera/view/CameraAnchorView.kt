/*
 * Draws a pose skeleton on top of the camera view from a list of at least 17 anchor points.
 * setAnchorData accepts only lists that are large enough and pass isCredible, then stores them and
 * triggers a redraw. onDraw draws every point, then the fixed connecting lines and two derived
 * midpoints. On layout changes the view rescales the shared draw strategies by the ratio of its
 * height to the display's real height.
 */
package com.gallalor.react.views.camera.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.gallalor.react.views.camera.bean.CameraAnchorData
import com.gallalor.react.views.camera.bean.isCredible
import com.gallalor.react.views.camera.util.displayCompat
import java.util.Locale

/**
 * 绘制坐标点上层
 */
class CameraAnchorView : View {
    /**
     * Starts empty, so nothing is drawn until a valid list arrives. Rejected lists leave the
     * previous frame in place.
     */
    private var data = emptyList<CameraAnchorData>()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            val height = (bottom - top)
            // The first layout, where the old height is 0, and zero-height layouts are skipped, so
            // sizes change only on a later resize.
            if (oldBottom - oldTop == 0 || height == 0) {
                return@addOnLayoutChangeListener
            }
            context.displayCompat?.let {
                val displayMetrics = DisplayMetrics()
                it.getRealMetrics(displayMetrics)
                // The ratio is rounded to one decimal through Locale.US formatting, so the
                // separator is a dot that toFloat can parse. For example, 1000 / 2400 gives
                // 0.4167, then "0.4", then 0.4, so the point radius becomes 2.8.
                val percentage = String.format(Locale.US, "%.1f", height / displayMetrics.heightPixels.toFloat()).toFloat()
                Log.d(TAG, "addOnLayoutChangeListener : percentage = $percentage")
                // These are shared objects, so every CameraAnchorView picks up the most recent
                // size.
                AnchorDrawStrategy.CorrectDrawStrategy.updateSize(percentage)
                AnchorDrawStrategy.MistakeDrawStrategy.updateSize(percentage)
            }
        }
    }

    fun setAnchorData(data: List<CameraAnchorData>?) {
        // Null or short lists are dropped without a redraw, which keeps onDraw's fixed indices up
        // to 16 in range.
        if (data == null || data.size < POINT_DATA_SIZE) {
            Log.d(TAG, "setAnchorData: data is invalid size = ${data?.size ?: "empty"}")
            return
        }
        if (!data.isCredible()) {
            Log.d(TAG, "setAnchorData: data is not credible")
            return
        }
        Log.d(TAG, "setAnchorData: invalidate")
        this.data = data
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Points are drawn first and lines over them. Each point's colour follows its own isError.
        data.forEach {
            drawPoint(canvas, it)
        }
        drawDottedLine(canvas, data)
    }

    private fun drawPoint(canvas: Canvas?, point: CameraAnchorData) {
        val drawStrategy =
            if (point.isError) AnchorDrawStrategy.MistakeDrawStrategy else AnchorDrawStrategy.CorrectDrawStrategy
        canvas?.drawCircle(point.x, point.y, drawStrategy.pointRadius, drawStrategy.getPointPaint())
    }

    /**
     * 画线逻辑
     */
    private fun drawDottedLine(canvas: Canvas?, data: List<CameraAnchorData>) {
        // Repeats the size check because onDraw indexes up to 16 directly.
        if (data.isEmpty() || data.size < POINT_DATA_SIZE) {
            Log.d(TAG, "drawDottedLine: data is invalid size")
            return
        }
        //0~4号点连线
        repeat(3) {
            when (it) {
                0 -> {
                    canvas?.drawLine(data[0].x, data[0].y, data[1].x, data[1].y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
                    canvas?.drawLine(data[0].x, data[0].y, data[2].x, data[2].y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
                }
                1 -> {
                    canvas?.drawLine(data[1].x, data[1].y, data[3].x, data[3].y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
                }
                2 -> {
                    canvas?.drawLine(data[2].x, data[2].y, data[4].x, data[4].y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
                }
            }
        }
        //5~10号点连线
        repeat(4) {
            when (it) {
                0 -> {
                    canvas?.drawLine(data[5].x, data[5].y, data[6].x, data[6].y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
                    canvas?.drawLine(data[5].x, data[5].y, data[7].x, data[7].y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
                }
                // it 1 links 6 to 8, it 2 links 7 to 9, and it 3 links 8 to 10.
                1, 2, 3 -> {
                    canvas?.drawLine(data[it + 5].x, data[it + 5].y, data[it + 7].x, data[it + 7].y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
                }
            }
        }
        //11~16号点连线
        repeat(4) {
            when (it) {
                0 -> {
                    canvas?.drawLine(data[11].x, data[11].y, data[12].x, data[12].y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
                    canvas?.drawLine(data[11].x, data[11].y, data[13].x, data[13].y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
                }
                1, 2, 3 -> {
                    // it 1 links 12 to 14, it 2 links 13 to 15, and it 3 links 14 to 16.
                    canvas?.drawLine(data[it + 11].x, data[it + 11].y, data[it + 13].x, data[it + 13].y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
                }
            }
        }

        //5号和6号点的中点
        val middleHeadPoint = CameraAnchorData(
            (data[5].x + ((data[6].x - data[5].x) / 2)),
            (data[5].y + ((data[6].y - data[5].y) / 2))
        )
        // Links point 0 to the midpoint, and the midpoint is then drawn as a dot with drawPoint.
        canvas?.drawLine(data[0].x, data[0].y, middleHeadPoint.x, middleHeadPoint.y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
        drawPoint(canvas, middleHeadPoint)

        //11号和12号点的中点
        val middleWaistPoint = CameraAnchorData(
            (data[11].x + ((data[12].x - data[11].x) / 2)),
            (data[11].y + ((data[12].y - data[11].y) / 2))
        )
        // Joins the two midpoints to form the trunk line.
        canvas?.drawLine(middleHeadPoint.x, middleHeadPoint.y, middleWaistPoint.x, middleWaistPoint.y, AnchorDrawStrategy.CorrectDrawStrategy.getDottedLinePaint())
        drawPoint(canvas, middleWaistPoint)
    }

    companion object {
        private const val TAG = "CameraAnchorView"
        /**
         * onDraw reads indices 0 through 16, which sets this minimum.
         */
        private const val POINT_DATA_SIZE = 17//最低要有17个坐标点
    }
}
