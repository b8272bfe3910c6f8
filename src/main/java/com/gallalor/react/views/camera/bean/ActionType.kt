/*
 * Lists the three action kinds that TrainAction derives from differentiate.
 */
package com.gallalor.react.views.camera.bean

/**
 * 动作类型，通过动作的区分字段differentiate来区分
 */
enum class ActionType {
    EMPTY, COUNT, TIMING
}
