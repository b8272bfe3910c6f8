/*
 * Wraps one AliPlayer, created in the constructor with the application context, and exposes
 * pass-through methods for source, config, decoding, playback, seeking and volume. The listener
 * lambdas read mAliyunPlayCallback when each event fires, so swapping the callback later takes
 * effect without re-registering anything. The rendering SurfaceView is added on the first
 * setSurfaceType call, and a SurfaceCallback built with the player is registered on its holder.
 */
package com.gallalor.react.modules.video.view;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.gallalor.react.modules.video.callback.AliyunPlayCallbackImpl;
import com.gallalor.react.views.video.SurfaceCallback;

/**
 * 播放器和它的渲染层：把播放控制转给 AliPlayer，把播放器的回调转给 AliyunPlayCallbackImpl
 */
public class AliyunRenderView extends FrameLayout {

    public enum SurfaceType {
        SURFACE_VIEW
    }

    private final AliPlayer mAliPlayer;
    /**
     * The default instance keeps the listener lambdas from dereferencing null before a real
     * callback is set.
     */
    private AliyunPlayCallbackImpl mAliyunPlayCallback = new AliyunPlayCallbackImpl();
    private SurfaceView mSurfaceView;

    public AliyunRenderView(Context context) {
        super(context);
        mAliPlayer = AliPlayerFactory.createAliPlayer(context.getApplicationContext());
        mAliPlayer.setOnPreparedListener(() -> mAliyunPlayCallback.onPrepare());
        mAliPlayer.setOnInfoListener(infoBean -> mAliyunPlayCallback.onInfo(infoBean));
        mAliPlayer.setOnErrorListener(errorInfo -> mAliyunPlayCallback.onError(errorInfo));
        mAliPlayer.setOnCompletionListener(() -> mAliyunPlayCallback.onCompletion());
        mAliPlayer.setOnSeekCompleteListener(() -> mAliyunPlayCallback.onSeekComplete());
        mAliPlayer.setOnStateChangedListener(newState -> mAliyunPlayCallback.onStateChanged(newState));
    }

    /**
     * 添加渲染用的 surface（只添加一次）
     */
    public void setSurfaceType(SurfaceType surfaceType) {
        // Repeat calls keep the first SurfaceView, so the surface callback is registered once and
        // only one surface is added.
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(getContext());
            mSurfaceView.getHolder().addCallback(new SurfaceCallback(mAliPlayer));
            addView(mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void setAliyunPlayCallback(AliyunPlayCallbackImpl callback) {
        mAliyunPlayCallback = callback;
    }

    public void setDataSource(UrlSource urlSource) {
        mAliPlayer.setDataSource(urlSource);
    }

    public PlayerConfig getPlayerConfig() {
        return mAliPlayer.getConfig();
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        mAliPlayer.setConfig(playerConfig);
    }

    public void enableHardwareDecoder(boolean enable) {
        mAliPlayer.enableHardwareDecoder(enable);
    }

    public void prepare() {
        mAliPlayer.prepare();
    }

    public void start() {
        mAliPlayer.start();
    }

    public void pause() {
        mAliPlayer.pause();
    }

    public void reset() {
        mAliPlayer.reset();
    }

    /**
     * 停止并释放播放器
     */
    public void release() {
        mAliPlayer.stop();
        mAliPlayer.release();
    }

    public void seekTo(long position, IPlayer.SeekMode seekMode) {
        mAliPlayer.seekTo(position, seekMode);
    }

    public long getDuration() {
        return mAliPlayer.getDuration();
    }

    public float getVolume() {
        return mAliPlayer.getVolume();
    }

    public void setVolume(float volume) {
        mAliPlayer.setVolume(volume);
    }
}
