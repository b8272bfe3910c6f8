/*
 * Defines a training measurement strategy by its action type and its prepare and single-training
 * start and completion calls. Extension properties read the type's category and cast the strategy
 * to its count or timing variant.
 */
package com.gallalor.react.views.camera

import com.gallalor.react.views.camera.bean.ActionType
import com.gallalor.react.views.camera.bean.isCountStyle
import com.gallalor.react.views.camera.bean.isEmpty
import com.gallalor.react.views.camera.bean.isTimingStyle

interface ActionMeasureStrategy {
    val type: ActionType

    fun isPrepareTrainComplete(): Boolean
    fun isSingleTrainingComplete(): Boolean
    fun startSingleTraining()
    fun startPrepareTrain()
}
val ActionMeasureStrategy.isEmpty
    get() = type.isEmpty
val ActionMeasureStrategy.isCountStyle
    get() = type.isCountStyle
val ActionMeasureStrategy.isTimingStyle
    get() = type.isTimingStyle
/**
 * The cast throws ClassCastException on any other implementation, so check isCountStyle first, as
 * CameraActivity does.
 */
val ActionMeasureStrategy.countStrategy: CountActionMeasureStrategy
    get() {
        return this as CountActionMeasureStrategy
    }
/**
 * Throws the same way unless isTimingStyle holds.
 */
val ActionMeasureStrategy.timingStrategy: TimingActionMeasureStrategy
    get() {
        return this as TimingActionMeasureStrategy
    }
