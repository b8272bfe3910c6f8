package com.gallalor.react.views.camera

/**
 * 控制消息模块
 */
object ControlMessage {
  /**
   * 初始化相机
   */
  const val CONTROL_ON_INIT_CAMERA="CONTROL_ON_INIT_CAMERA"

      /**
   * pause分析数据
   */
  const val CONTROL_PAUSE_ANALYZE_DATA = "CONTROL_PAUSE_ANALYZE_DATA"

  /**
   * 开始分析数据
   */
  const val CONTROL_START_ANALYZE_DATA = "CONTROL_START_ANALYZE_DATA"

  /**
   * 开始下一组训练
   */
  const val CONTROL_START_NEXT_TRAIN = "CONTROL_START_NEXT_TRAIN"

  /**
   * 结束一组训练
   */
  const val CONTROL_END_ONE_TRAIN = "CONTROL_END_ONE_TRAIN"

  /**
   * 中途退出训练控制
   */
  const val CONTROL_QUIT_TRAIN = "CONTROL_QUIT_TRAIN"

  /**
   * 开始一组训练
   */
  const val CONTROL_START_ONE_TRAIN = "CONTROL_START_ONE_TRAIN"

}
