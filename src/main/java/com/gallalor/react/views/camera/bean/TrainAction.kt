/*
 * Describes one training action, deriving its ActionType from differentiate, plus ActionType
 * predicate extensions.
 */
package com.gallalor.react.views.camera.bean

import java.io.Serializable

data class TrainAction(
    var id: Long = 0,
    var actionName: String = "",
    var videoUrl: String = "",
    var actionCoverUrl: String = "",
    var differentiate: Int = 0,
    var completeCount:Int = 0,
    var completeTime:Long = 0
):Serializable {

    /**
     * Maps differentiate 1 to TIMING and 2 to COUNT; any other value, including the default 0,
     * gives EMPTY.
     */
    val actionType get() = when (differentiate) {
        1 -> ActionType.TIMING
        2 -> ActionType.COUNT
        else -> ActionType.EMPTY
    }
    //是否为计数类型的动作
    val isCountStyle get() = actionType.isCountStyle
}

/**
 * 动作类型的扩展
 */
val ActionType.isEmpty get() = this == ActionType.EMPTY

val ActionType.isCountStyle get() = this == ActionType.COUNT

val ActionType.isTimingStyle get() = this == ActionType.TIMING
