package com.gallalor.react.views.video;

/**
 * 视频代理监听器
 */
public interface OnVideoListener {
    /** 准备完成 */
    void onPrepared();
    /**
     * Receives total duration and position in seconds, and viewTime, the count of progress reports
     * since the last reset or replay.
     */
    void onProgress(long duration, long currentPosition, long viewTime);
}
