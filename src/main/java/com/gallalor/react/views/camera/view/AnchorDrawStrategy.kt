/*
 * Defines two singleton drawing styles for pose points, one for correct and one for mistaken, each
 * giving a fill paint for dots and a stroke paint for lines. Sizes start at fixed values and are
 * rescaled through updateSize. Because both styles are objects, that size state is shared by every
 * view that draws with them.
 */
package com.gallalor.react.views.camera.view

import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.gallalor.R
import com.gallalor.app.global.Global

/**
 * 坐标点绘制策略
 */
internal sealed class AnchorDrawStrategy {
    companion object {
        //固定点大小
        private const val CIRCLE_RADIUS = 7f
        private const val STROKE_WIDTH = 6f
    }

    //根据分辨率缩放
    var pointRadius = CIRCLE_RADIUS
        private set
    var dottedLineSize = STROKE_WIDTH
        private set

    /**
     * percentage 0.5 gives radius 3.5 and stroke 3. Each getDottedLinePaint call builds a new
     * Paint, so later draws take their width from dottedLineSize, which the getter reads.
     */
    fun updateSize(percentage: Float) {
        pointRadius = CIRCLE_RADIUS * percentage
        dottedLineSize = percentage * STROKE_WIDTH
        getDottedLinePaint().strokeWidth = dottedLineSize
    }

    abstract fun getPointPaint(): Paint

    abstract fun getDottedLinePaint(): Paint

    /**
     * 正确时的线和点
     */
    object CorrectDrawStrategy : AnchorDrawStrategy() {
        /**
         * A new Paint is made on every call, with its colour resolved from the application context
         * each time.
         */
        override fun getPointPaint(): Paint {
            return Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = ContextCompat.getColor(Global.getAppContext(), R.color.train_camera_anchor_correct_color)
            }
        }

        override fun getDottedLinePaint(): Paint {
            return Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                color = ContextCompat.getColor(Global.getAppContext(), R.color.train_camera_anchor_correct_dotted_color)
                strokeWidth = dottedLineSize
            }
        }
    }

    /**
     * 错误时的线和点
     */
    object MistakeDrawStrategy : AnchorDrawStrategy() {
        override fun getPointPaint(): Paint {
            return Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = ContextCompat.getColor(Global.getAppContext(), R.color.train_camera_anchor_error_color)
            }
        }

        /**
         * Same as the correct style except for the error colour resource.
         */
        override fun getDottedLinePaint(): Paint {
            return Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                color = ContextCompat.getColor(Global.getAppContext(), R.color.train_camera_anchor_error_dotted_color)
                strokeWidth = dottedLineSize
            }
        }
    }
}
