package com.gallalor.react.views.camera

/**
 * sdk消息模块
 */
object SdkMessage {


  /**
   * 初始化成功
   */
  const val SDK_INIT_SUCCESS = "SDK_INIT_SUCCESS"

  /**
   * pause分析数据
   */
  const val SDK_PAUSE_ANALYZE_DATA = "SDK_PAUSE_ANALYZE_DATA"

  /**
   * 开始分析数据
   */
  const val SDK_START_ANALYZE_DATA = "SDK_START_ANALYZE_DATA"

  /**
   * 结束一组训练
   */
  const val SDK_END_ONE_TRAIN = "SDK_END_ONE_TRAIN"

  /**
   * 开始一组训练
   */
  const val SDK_START_ONE_TRAIN = "SDK_START_ONE_TRAIN"
}
