/*
 * Holds two display flags; isShowAll is true only when both are set.
 */
package com.gallalor.react.views.camera.bean

data class SdkOneTrain(var isShowError:Boolean = false, var isShowCorrect:Boolean = false) {
    val isShowAll get() = isShowError and isShowCorrect
}
