/*
 * Declares the navigation callbacks for single or combined training results and quitting.
 */
package com.gallalor.react.views.camera.process

interface CameraMainProcess {
    // 获取训练单项结果页面
    fun goToSingleTrainResultPage()
    // 获取训练组合结果页面
    fun goToCombinedTrainResultPage()

    // 训练结束，退出
    fun quit()
}
