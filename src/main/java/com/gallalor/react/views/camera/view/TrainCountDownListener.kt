/*
 * Countdown callbacks for training; implementers must supply only onFinish.
 */
package com.gallalor.react.views.camera.view

interface TrainCountDownListener {
    fun onStart() {}

    fun onFinish()
}
