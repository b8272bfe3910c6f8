package com.gallalor.react.views.video;

/**
 * 视频代理监听器
 */
public interface OnVideoListener {
    /** 准备完成 */
    void onPrepared();
    /**
     * Receives position, total duration and buffered position together.
     */
    void onProgress(long currentProgress, long duration, long bufferedPosition);
}
