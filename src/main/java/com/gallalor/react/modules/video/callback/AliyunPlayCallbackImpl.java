/*
 * AliyunRenderView starts with an instance of this class, so player events are dropped until
 * setAliyunPlayCallback installs a subclass.
 */
package com.gallalor.react.modules.video.callback;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;

/**
 * AliyunRenderView 转发的播放器回调，默认什么都不做，按需覆盖
 */
public class AliyunPlayCallbackImpl {

    public void onPrepare() {
    }

    public void onInfo(InfoBean infoBean) {
    }

    public void onError(ErrorInfo errorInfo) {
    }

    public void onCompletion() {
    }

    public void onSeekComplete() {
    }

    public void onStateChanged(int playerState) {
    }
}
