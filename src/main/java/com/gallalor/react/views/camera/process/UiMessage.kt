/*
 * Holds the message keys that `TrainUiProcess.process` matches in its `when` statement. Each value
 * is the same as its constant's name, so the key read in the `process` log line matches the
 * constant. A sender pairs each key with the payload type its branch casts to, such as a `String`
 * title or a `TrainAction`. A key with no matching branch does nothing when it reaches `process`.
 */
package com.gallalor.react.views.camera.process

/**
 * The keys are compared as string values. Two constants with the same string would reach the same
 * branch.
 */
object UiMessage {
    /**
     * 设置顶部训练标题
     */
    const val UI_TOP_TITLE = "UI_TOP_TITLE"

    /**
     * 播放当前训练动作视频
     */
    const val UI_VIDEO_PLAYER_SMALL = "UI_VIDEO_PLAYER_SMALL"


    /**
     * 训练错误提示 UI
     */
    const val UI_SHOW_TRAIN_ERROR_TIP = "UI_SHOW_TRAIN_ERROR_TIP"
    /**
     * 训练成功提示 UI
     */
    const val UI_SHOW_TRAIN_SUCCESS_TIP = "UI_SHOW_TRAIN_SUCCESS_TIP"

    /**
     * 显示训练动作个数
     */
    const val UI_SHOW_TRAIN_COUNT_OR_TIMING_TEXT = "UI_SHOW_TRAIN_COUNT_OR_TIMING_TEXT"

    /**
     * 打开摄像头
     */
    const val UI_OPEN_CAMERA = "UI_OPEN_CAMERA"
    /**
     * 启动摄像头锚点位置绘制
     */
    const val UI_START_CAMERA_ANCHOR_DATA = "UI_START_CAMERA_ANCHOR_DATA"

    /**
     * 更新摄像头锚点的位置绘制
     */
    const val UI_UPDATE_CAMERA_ANCHOR_DATA = "UI_UPDATE_CAMERA_ANCHOR_DATA"

    /**
     * 关闭摄像头锚点位置绘制
     */
    const val UI_END_CAMERA_ANCHOR_DATA = "UI_END_CAMERA_ANCHOR_DATA"
    const val UI_START_ONE_TRAIN = "UI_START_ONE_TRAIN"
    /**
     * 单个动作开始倒计时
     */
    const val UI_COMBINED_ACTION_START_OF_SINGLE = "UI_COMBINED_ACTION_START_OF_SINGLE"

    /**
     * 组合动作开始前的倒计时
     */
    const val UI_COMBINED_ACTION_START_WITH_TIMER = "UI_COMBINED_ACTION_START_WITH_TIMER"
    /**
     * 组合动作，在即将进行下一个动作的时候，需要先展示下一个动作的 video
     */
    const val UI_COMBINED_ACTION_START_WITH_NEXT = "UI_COMBINED_ACTION_START_WITH_NEXT"

    /**
     * 组合动作，每个动作间歇休息时需要开启一个 rest UI
     */
    const val UI_COMBINED_ACTION_REST_TIME = "UI_COMBINED_ACTION_REST_TIME"


    /*单动作UI建模*/
    const val UI_SINGLE_ACTION_START = "UI_SINGLE_ACTION_START"
    /**
     * 一组训练完成，UI提示
     */
    const val UI_END_ONE_TRAIN = "UI_END_ONE_TRAIN"
}
