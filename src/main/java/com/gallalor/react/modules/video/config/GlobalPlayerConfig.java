/*
 * Holds player tuning values in mutable static fields, so a change made anywhere applies to each
 * player configured afterward. Durations are in milliseconds.
 */
package com.gallalor.react.modules.video.config;

/**
 * 播放器全局配置
 */
public class GlobalPlayerConfig {

    /**
     * 播放配置，由 AliyunVodPlayView.setPlayerConfig 设置给播放器（时长单位 ms）
     */
    public static class PlayConfig {
        public static int mStartBufferDuration = 500;
        public static int mHighBufferDuration = 3000;
        public static int mMaxBufferDuration = 50000;
        public static int mMaxDelayTime = 5000;
        public static int mNetworkTimeout = 15000;
        public static int mMaxProbeSize = -1;
        public static int mNetworkRetryCount = 2;
        public static boolean mEnableClearWhenStop = false;
    }
}
