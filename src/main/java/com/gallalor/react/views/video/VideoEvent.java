/*
 * Event names that AliyunViewManager exports as direct events; each string is also the
 * registrationName, and so the JS prop name.
 */
package com.gallalor.react.views.video;

/** 原生组件视频事件 */
public class VideoEvent {
    public static final String PlayVideo = "onPlayVideo";   // 开始播放视频
    public static final String ControllerShow = "onControllerShow"; // 控制器显示或隐藏
    public static final String OnPlayProgress = "onPlayProgress";   // 视频进度条变化
    public static final String OnPlayState = "onPlayState";   // 播放状态监听
    public static final String VideoScreenChange = "onVideoScreenChange";   // 屏幕改变
}
