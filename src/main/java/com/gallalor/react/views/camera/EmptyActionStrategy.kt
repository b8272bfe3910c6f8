/*
 * Strategy of type EMPTY: both completion checks always return false, and both start methods do
 * nothing.
 */
package com.gallalor.react.views.camera

import com.gallalor.react.views.camera.bean.ActionType

object EmptyActionStrategy : ActionMeasureStrategy {
    override val type = ActionType.EMPTY
    override fun isPrepareTrainComplete() = false
    override fun isSingleTrainingComplete() = false
    override fun startPrepareTrain() {}
    override fun startSingleTraining() {}
}
