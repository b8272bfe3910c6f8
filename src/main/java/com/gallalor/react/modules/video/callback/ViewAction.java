/*
 * Defines what an overlay control layer on the player must support: being reset, shown, hidden
 * with a reason, and told the current screen mode.
 */
package com.gallalor.react.modules.video.callback;

import com.gallalor.react.modules.video.config.AliyunScreenMode;

/**
 * 播放器上层控制视图的动作
 */
public interface ViewAction {

    /**
     * 隐藏类型：Normal 普通隐藏，End 播放结束后的隐藏（之后一直隐藏，直到 reset）
     */
    enum HideType {
        Normal,
        End
    }

    void reset();

    void show();

    void hide(HideType hideType);

    void setScreenModeStatus(AliyunScreenMode mode);
}
