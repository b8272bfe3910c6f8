/*
 * Lists training phases in declaration order; isPrepareState is true only for PREPARE.
 */
package com.gallalor.react.views.camera.bean

enum class TrainState {
    INIT, PREPARE, TRAIN_START, TRAINING, COMPLETE_TRAIN
}

val TrainState.isPrepareState get() = this == TrainState.PREPARE
