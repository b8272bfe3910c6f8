package com.gallalor.react.modules.video.config;

/**
 * 屏幕模式：Small 小屏（竖屏），Full 全屏
 */
public enum AliyunScreenMode {
    Small,
    Full
}
