/*
 * Hosts an Aliyun player inside a React Native view and ties it to a gesture layer, a control bar,
 * a loading indicator and an orientation watcher. Player events reach AliyunCallback, which writes
 * state, position and completion back into this view's fields (mPlayerState, mCurrentPosition,
 * isPlayComplete, inSeek). Those fields then decide how gestures, the play button and lifecycle
 * hooks behave. initVideo creates the subviews and installs the callback, so the methods that
 * touch them expect it to have run first. Screen-mode switches all funnel into changeScreenMode,
 * which updates the control bar and dialogs and requests an activity orientation.
 */
package com.gallalor.react.modules.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.cicada.player.utils.Logger;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.gson.Gson;
import com.gallalor.activity.main.MainActivity;
import com.gallalor.react.modules.video.callback.AliyunPlayCallbackImpl;
import com.gallalor.react.modules.video.callback.OrientationWatchDog;
import com.gallalor.react.modules.video.callback.ViewAction;
import com.gallalor.react.modules.video.config.AliyunScreenMode;
import com.gallalor.react.modules.video.config.GlobalPlayerConfig;
import com.gallalor.react.modules.video.view.gesture.GestureControl;
import com.gallalor.react.modules.video.view.gesture.GestureDialogManager;
import com.gallalor.react.modules.video.view.gesture.GestureView;

import java.lang.ref.WeakReference;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
import static com.gallalor.utils.VideoUtils.getTargetPosition;

/**
 * @ 类描述：RN layoutview
 */

public class AliyunVodPlayView extends AliyunBaseView {

    /**
     * Tag for the Logger.d calls made from AliyunCallback.
     */
    private static final String TAG = "AliyunVodPlayView";
    private LoadingView loadingView;
    private ControlView controlView;

    /**
     * Last player state, taken from onStateChanged or set locally by onError and onDestroy; it
     * gates drag-seeking, the start-versus-prepare choice in switchPlayState and the watcher
     * restart in onResume.
     */
    private int mPlayerState = IPlayer.idle;
    /**
     * True once playback completes; while set, seeks from the control bar are ignored. rePlay and
     * onDestroy clear it, and updatePlayState recomputes it on every state change.
     */
    private boolean isPlayComplete;
    /**
     * Set when a drag or seek begins and cleared by onSeekComplete or onGestureEnd; while true,
     * position and buffer reports from the player are dropped so the seek bar is not pulled back
     * to stale values.
     */
    private boolean inSeek;
    /**
     * 手势管理
     */
    private View gestureView;
    /**
     * Only created when the host activity is MainActivity; when null, the brightness and volume
     * gestures show nothing and change nothing.
     */
    private GestureDialogManager gestureDialogManager;

    /**
     * Last played (not buffered) position; it is the base that horizontal drags seek from.
     */
    private long mCurrentPosition;
    private OrientationWatchDog mOrientationWatchDog;
    private OnOrientationChangeListener orientationChangeListener;
    private OnScreenBrightnessListener mOnScreenBrightnessListener;//亮度
    /**
     * Starting brightness shown in the brightness dialog, supplied from outside through
     * setScreenBrightness.
     */
    private int mScreenBrightness ;
    private boolean isAutoStart=false;
    private OnPlayControlState onPlayControlState;
    /**
     * When true, full screen keeps the current orientation and the orientation watcher is never
     * started.
     */
    private boolean isPortraitFullScreen;

    public AliyunVodPlayView(Context context) {
        super(context);
    }

    public AliyunVodPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AliyunVodPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScreenBrightness(int screenBrightness) {
        mScreenBrightness=screenBrightness;
    }

    @Override
    public void initVideo() {
        super.initVideo();
        if (mAliyunRenderView != null) {
            // Render into a SurfaceView and route every player event to AliyunCallback, which
            // calls back into this view.
            mAliyunRenderView.setSurfaceType(AliyunRenderView.SurfaceType.SURFACE_VIEW);
            mAliyunRenderView.setAliyunPlayCallback(new AliyunCallback(this));
        }
        initGestureView();
        initControlView();
        initLoadingView();
        initGestureDialogManager();
        initOrientationWatchdog();
        // The gesture layer stays invisible until onPrepare shows it, so every gesture handler
        // ignores input before playback is prepared.
        hideGesture();
    }

    private void hideGesture() {
        if (gestureView != null) {
            gestureView.setVisibility(INVISIBLE);
        }
    }

    private void initOrientationWatchdog() {
        mOrientationWatchDog = new OrientationWatchDog(getContext());
        mOrientationWatchDog.setOnOrientationListener(new InnerOrientationListener(this));
    }

    private void initLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingView(getContext());
            addSubView(loadingView);
            // Shown while prepare or rePlay loads media and hidden again in onPrepare.
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    private void initGestureDialogManager() {
        // Only a ThemedReactContext exposes the current activity, which the dialog manager needs
        // in order to show its dialogs.
        if (getContext() instanceof ThemedReactContext) {
            ThemedReactContext reactContext = (ThemedReactContext) getContext();
            Activity currentActivity = reactContext.getCurrentActivity();
            if (currentActivity instanceof MainActivity) {
                gestureDialogManager = new GestureDialogManager(currentActivity);
            }
        }
    }

    private void initGestureView() {
        if (gestureView == null) {
            gestureView = new View(getContext());
            GestureControl gestureController = new GestureControl(this.getContext(), this);
            addSubView(gestureView);
            gestureController.setView(gestureView);
            gestureController.setMultiWindow(false);
            gestureController.setOnGestureControlListener(new GestureView.GestureListener() {
                @Override
                public void onHorizontalDistance(float startX, float value) {
                    // Every gesture callback starts with this check, because the layer is hidden
                    // before prepare, after completion or error, and by hideController.
                    if (gestureView.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    long duration = mAliyunRenderView.getDuration();
                    long currentPosition = mCurrentPosition;
                    int targetPosition = 0;
                    if (mPlayerState == IPlayer.paused || mPlayerState == IPlayer.prepared
                            || mPlayerState == IPlayer.started) {
                        // Drag distance as a share of the view width scales the whole duration: a
                        // 250 px drag on a 1000 px view over a 60000 duration gives a delta of
                        // 15000. The drag is cast to long before the multiply. In any other player
                        // state the target stays 0.
                        long delta = (long) (value - startX) * duration / getWidth();
                        targetPosition = getTargetPosition(duration, currentPosition, delta);
                    }
                    if (controlView != null) {
                        // Only the seek bar is moved here; the real seek waits for onGestureEnd,
                        // which acts on inSeek. closeAutoHide keeps the bar visible during the
                        // drag.
                        inSeek = true;
                        controlView.setVideoPosition(targetPosition, false);
                        controlView.closeAutoHide();
                    }
                }

                @Override
                public void onLeftVerticalDistance(float startY, float value) {
                    if (gestureView.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // Vertical drag as a percentage of view height: 200 px on an 800 px view gives
                    // 25. A downward drag is positive because y grows downward.
                    int perValue = (int) ((value - startY) * 100 / getHeight());
                    if (gestureDialogManager != null) {
                        gestureDialogManager.showBrightnessDialog(AliyunVodPlayView.this, mScreenBrightness);
                        // The dialog turns the percentage into a new lightness, which is only
                        // passed to the listener; this view never changes window brightness
                        // itself.
                        int lightness = gestureDialogManager.updateBrightnessDialog(perValue);
                        if(mOnScreenBrightnessListener!=null){
                            mOnScreenBrightnessListener.onScreenBrightness(lightness);
                        }
                    }
                }

                @Override
                public void onRightVerticalDistance(float startY, float value) {
                    if (gestureView.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // 当前音量
                    float volume = mAliyunRenderView.getVolume();
                    int perValue = (int) ((value - startY) * 100 / getHeight());
                    if (gestureDialogManager != null) {
                        // Player volume is scaled by 100 to match the dialog's percent scale, and
                        // the dialog's result is divided by 100 again before it is applied.
                        gestureDialogManager.showVolumeDialog(AliyunVodPlayView.this, volume * 100);
                        float targetVolume = gestureDialogManager.updateVolumeDialog(perValue);
                        mAliyunRenderView.setVolume(targetVolume / 100);
                    }
                }

                @Override
                public void onGestureEnd() {
                    if (gestureView.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // Clamp the previewed position: at or past the duration it is pulled back by
                    // 1000 (duration 60000 gives 59000), and a negative value becomes 0.
                    int position = controlView.getVideoPosition();
                    if (position >= mAliyunRenderView.getDuration()) {
                        position = (int) (mAliyunRenderView.getDuration() - 1000);
                    }
                    if (position <= 0) {
                        position = 0;
                    }
                    // Vertical gestures also end here, so only a horizontal drag, which set
                    // inSeek, leads to a seek.
                    if (inSeek) {
                        seekTo(position);
                        inSeek = false;
                    }
                    if (controlView != null) {
                        controlView.openAutoHide();
                    }
                    if (gestureDialogManager != null) {
                        gestureDialogManager.dismissBrightnessDialog();
                        gestureDialogManager.dismissVolumeDialog();
                    }
                }

                @Override
                public void onSingleTap() {
                    if (controlView != null) {
                        if (gestureView.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        // Toggles the control bar and reports the new visibility to
                        // onPlayControlState.
                        if(controlView.getVisibility()!=View.VISIBLE){
                            controlView.show();
                            if (onPlayControlState != null) {
                                onPlayControlState.onPlayControlState(true);
                            }
                        }else {
                            controlView.hide(ViewAction.HideType.Normal);
                            if (onPlayControlState != null) {
                                onPlayControlState.onPlayControlState(false);
                            }
                        }
                    }
                }

                @Override
                public void onDoubleTap() {
                    if (gestureView.getVisibility() != View.VISIBLE) {
                        return;
                    }
                    // A double tap acts the same as the control bar's play button.
                    switchPlayState();
                }
            });
        }
    }

    private void initControlView() {
        if (controlView == null) {
            controlView = new ControlView(getContext());
            addSubView(controlView);
            // A Full mode from the control bar leads back to small portrait mode; any other mode
            // goes to forward-landscape full screen.
            controlView.setOnScreenChangeListener(aliyunScreenMode -> {
                if (aliyunScreenMode == AliyunScreenMode.Full) {
                    changedToPortrait(true);
                } else {
                    changedToLandForwardScape(true);
                }
            });

            controlView.setOnSeekListener(position -> {
                // After completion a seek is dropped and inSeek is cleared, so position updates
                // from the player resume.
                if (isPlayComplete) {
                    inSeek = false;
                    return;
                }
                seekTo(position);
            });
            controlView.setOnPlayListener(this::switchPlayState);
            // Fires once the bar finishes auto-hiding, so the reported visibility is the opposite
            // of isAutoHide.
            controlView.setRefreshControlStateListener(isAutoHide -> {
                //控制栏隐藏完成后，更新控制栏状态
                if (onPlayControlState != null) {
                    onPlayControlState.onPlayControlState(!isAutoHide);
                }
            });
            controlView.setOnBackListener(() -> {
                // The back button only leaves full screen and does nothing in small mode.
                if (controlView.getAliyunScreenMode() == AliyunScreenMode.Full) {
                    changedToPortrait(true);
                }
            });
        }
    }

    /**
     * 开始或停止播放
     */
    public void switchPlayState() {
        //已经播放完成，再次点击重新播放
        if (controlView == null) {
            return;
        }

        // Three cases on the button's state. NotPlaying starts a player that already holds media
        // (any state but idle or error); otherwise it shows loading, hides the bar and prepares,
        // and onPrepare later starts playback. Playing pauses. PlayComplete replays from a fresh
        // prepare.
        if (controlView.getPlayState() == ControlView.PlayState.NotPlaying) {
            controlView.setPlayState(ControlView.PlayState.Playing);
            if (mPlayerState != IPlayer.idle && mPlayerState != IPlayer.error) {
                start();
            } else {
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                controlView.hide(ViewAction.HideType.Normal);
                prepare();
            }
        } else if (controlView.getPlayState() == ControlView.PlayState.Playing) {
            controlView.setPlayState(ControlView.PlayState.NotPlaying);
            pause();
        } else {
            controlView.setPlayState(ControlView.PlayState.Playing);
            controlView.hide(ViewAction.HideType.Normal);
            rePlay();
            if (onPlayControlState != null) {
                onPlayControlState.onPlayControlState(false);
            }
        }
    }

    /**
     * 隐藏/显示控制视图
     */
    public void hideController(boolean hide) {
        if (hide) {
            // GONE on both layers also stops gesture input, because the gesture handlers require
            // VISIBLE.
            controlView.setVisibility(GONE);
            gestureView.setVisibility(GONE);
        } else {
            controlView.setVisibility(VISIBLE);
            gestureView.setVisibility(VISIBLE);
        }
    }

    public void setOnScreenChangeListener(ControlView.OnScreenChangeListener listener) {
        controlView.setOnScreenChangeListener(listener);
    }

    /**
     * 切换至全屏，反向横屏
     */
    private void changedToLandReverseScape(boolean isChanged) {
        if (!isChanged) {
            return;
        }
        // Passing true makes changeScreenMode request reverse landscape instead of forward
        // landscape.
        changeScreenMode(AliyunScreenMode.Full, true);
        if (orientationChangeListener != null) {
            orientationChangeListener.orientationChange(AliyunScreenMode.Full);
        }
    }

    /**
     * 切换至全屏，正向横屏
     */
    private void changedToLandForwardScape(boolean isChanged) {
        if (!isChanged) {
            return;
        }
        changeScreenMode(AliyunScreenMode.Full, false);
        if (orientationChangeListener != null) {
            orientationChangeListener.orientationChange(AliyunScreenMode.Full);
        }
    }

    /**
     * 切换成正常屏幕
     */
    private void changedToPortrait(boolean isChanged) {
        if (controlView == null) {
            return;
        }

        // Only a view that is currently full screen, with isChanged set, drops back to Small,
        // which releases the orientation lock.
        if (controlView.getAliyunScreenMode() == AliyunScreenMode.Full && isChanged) {
            changeScreenMode(AliyunScreenMode.Small, false);
            if (orientationChangeListener != null) {
                orientationChangeListener.orientationChange(AliyunScreenMode.Small);
            }
        }
    }

    /**
     * 设置网络资源
     */
    public void setDataSource(String videoUrl) {
        if (mAliyunRenderView != null) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(videoUrl);
            mAliyunRenderView.setDataSource(urlSource);
        }
        // The result depends on the bar's current play state: from NotPlaying with an idle or
        // errored player it shows loading and prepares the new source.
        this.switchPlayState();
    }


    /**
     * 是否开启硬解码
     */
    public void enableHardwareDecoder(boolean enable) {
        if (mAliyunRenderView != null) {
            mAliyunRenderView.enableHardwareDecoder(enable);
        }
    }


    public void setAutoStart(boolean autoStart) {
        isAutoStart=autoStart;
    }


    public boolean isAutoStart() {
        return isAutoStart;
    }

    public void setPlayerConfig() {
        // Copies the buffer, delay, timeout, probe-size, retry and clear-frame settings from
        // GlobalPlayerConfig onto the player's config and applies it.
        if (mAliyunRenderView != null) {
            PlayerConfig playerConfig = mAliyunRenderView.getPlayerConfig();
            playerConfig.mStartBufferDuration = GlobalPlayerConfig.PlayConfig.mStartBufferDuration;
            playerConfig.mHighBufferDuration = GlobalPlayerConfig.PlayConfig.mHighBufferDuration;
            playerConfig.mMaxBufferDuration = GlobalPlayerConfig.PlayConfig.mMaxBufferDuration;
            playerConfig.mMaxDelayTime = GlobalPlayerConfig.PlayConfig.mMaxDelayTime;
            playerConfig.mNetworkTimeout = GlobalPlayerConfig.PlayConfig.mNetworkTimeout;
            playerConfig.mMaxProbeSize = GlobalPlayerConfig.PlayConfig.mMaxProbeSize;
            playerConfig.mNetworkRetryCount = GlobalPlayerConfig.PlayConfig.mNetworkRetryCount;
            playerConfig.mClearFrameWhenStop = GlobalPlayerConfig.PlayConfig.mEnableClearWhenStop;
            mAliyunRenderView.setPlayerConfig(playerConfig);
        }
    }

    public void prepare() {
        if (mAliyunRenderView != null) {
            mAliyunRenderView.prepare();
        }
    }

    /**
     * 设置全屏时是否保持竖屏
     */
    public void setFullScreenOrientation(boolean isPortraitFullscreen){
        // Read by changeScreenMode, onPrepare and onResume.
        isPortraitFullScreen=isPortraitFullscreen;
    }


    public void start() {
        if (mAliyunRenderView != null) {
            mAliyunRenderView.start();
        }
    }

    public void pause() {
        if (mAliyunRenderView != null) {
            mAliyunRenderView.pause();
        }

        // Forcing NotPlaying keeps the button in step when a pause comes from outside the control
        // bar, such as onStop.
        if (controlView != null) {
            controlView.setPlayState(ControlView.PlayState.NotPlaying);
        }
    }

    public void reset() {
        if (mAliyunRenderView != null) {
            mAliyunRenderView.reset();
        }
        if (controlView != null) {
            controlView.reset();
        }
    }

    /**
     * 重新播放
     */
    public void rePlay() {
        // Cleared first so that seeks from the bar are accepted again; the prepare below triggers
        // onPrepare, which starts playback and hides the loading view.
        isPlayComplete = false;
        if (controlView != null) {
            controlView.reset();
        }

        //重新加载资源
        if (mAliyunRenderView != null) {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            mAliyunRenderView.prepare();
        }
    }

    public void onStop() {
        if (mOrientationWatchDog != null) {
            // Stop reacting to device rotation while the view is in the background.
            mOrientationWatchDog.stopWatch();
        }
        pause();
    }

    public void onResume() {
        // Re-sync the screen mode with the real configuration, and restart the watcher only if the
        // player holds prepared media and portrait full screen is off.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeScreenMode(AliyunScreenMode.Small, false);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeScreenMode(AliyunScreenMode.Full, false);
        }

        if (mPlayerState == IPlayer.prepared || mPlayerState == IPlayer.started || mPlayerState == IPlayer.paused) {
            if (mOrientationWatchDog != null && !isPortraitFullScreen) {
                mOrientationWatchDog.startWatch();
            }
        }
    }

    public void onDestroy() {
        // Reset the shared state so that a later prepare starts from idle, with no stale seek or
        // completion flags.
        inSeek = false;
        isPlayComplete = false;
        mCurrentPosition = 0;
        mPlayerState = IPlayer.idle;
        this.disableNativeLog();
        if (mAliyunRenderView != null) {
            mAliyunRenderView.release();
        }
        if (controlView != null) {
            controlView.setPlayState(ControlView.PlayState.NotPlaying);
        }
        if (mOrientationWatchDog != null) {
            mOrientationWatchDog.destroy();
        }
    }

    public void onError() {
        // Hide gestures and keep the control bar pinned with NotPlaying, so a tap on play goes
        // through prepare again, since the error state is not treated as startable.
        mPlayerState = IPlayer.error;
        hideGesture();
        if (controlView != null) {
            controlView.setPlayState(ControlView.PlayState.NotPlaying);
            controlView.closeAutoHide();
        }
    }

    private void changeScreenMode(AliyunScreenMode mode, boolean isReverse) {
        if (controlView != null) {
            controlView.setScreenModeStatus(mode);
        }
        if (gestureDialogManager != null) {
            gestureDialogManager.setCurrentScreenMode(mode);
        }
        // Orientation requests are only made when the view is hosted by MainActivity; the bar and
        // dialog state update either way.
        if (getContext() instanceof ThemedReactContext) {
            ThemedReactContext reactContext = (ThemedReactContext) getContext();
            Activity currentActivity = reactContext.getCurrentActivity();
            if (currentActivity instanceof MainActivity) {
                if (mode == AliyunScreenMode.Small) {
                    currentActivity.setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    //横屏或者竖屏全屏
                    if (!isPortraitFullScreen) {
                        if (isReverse) {
                            currentActivity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        } else {
                            currentActivity.setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }
            }
        }
    }

    public void enableNativeLog() {
        // Turns on the player's native console logging at debug level; onDestroy calls
        // disableNativeLog to turn it off.
        Logger.getInstance(getContext()).enableConsoleLog(true);
        Logger.getInstance(getContext()).setLogLevel(Logger.LogLevel.AF_LOG_LEVEL_DEBUG);
    }

    public void disableNativeLog() {
        Logger.getInstance(getContext()).enableConsoleLog(false);
    }

    public void seekTo(int position) {
        if (mAliyunRenderView == null) {
            return;
        }
        // Seek accurately, then start, so a seek from pause resumes playback; the position is
        // written at once so the bar and mCurrentPosition show the target before onSeekComplete
        // arrives.
        inSeek = true;
        mAliyunRenderView.seekTo(position, IPlayer.SeekMode.Accurate);
        mAliyunRenderView.start();
        updateCurrentPosition(position, false);
    }


    private void playComplete() {
        // Hide gestures and pin the bar in PlayComplete, so the next switchPlayState takes its
        // replay branch.
        isPlayComplete = true;
        hideGesture();
        if (controlView != null) {
            controlView.setPlayState(ControlView.PlayState.PlayComplete);
            controlView.closeAutoHide();
        }
    }

    private void onPrepare() {
        // Reached both on prepare and on an auto-play start: it shows gestures, watches
        // orientation unless portrait full screen is on, starts playback, hides loading, and sizes
        // the seek bar to the duration.
        if (gestureView != null) {
            gestureView.setVisibility(VISIBLE);
        }
        if (!isPortraitFullScreen && mOrientationWatchDog != null) {
            mOrientationWatchDog.startWatch();
        }
        start();
        if (loadingView != null) {
            loadingView.setVisibility(INVISIBLE);
        }

        if (controlView == null || mAliyunRenderView == null) {
            return;
        }
        controlView.initSeekBar(mAliyunRenderView.getDuration());
    }

    private void updateCurrentPosition(long currentPosition, boolean isBuffered) {
        // Buffered reports only move the bar's buffer indicator, so mCurrentPosition always holds
        // the play position.
        if (!isBuffered) {
            mCurrentPosition = currentPosition;
        }
        if (controlView != null) {
            controlView.setVideoPosition(currentPosition, isBuffered);
        }
    }

    private void updatePlayState(int state) {
        mPlayerState = state;
        // Each new state recomputes the flag, so any state other than completion clears it.
        isPlayComplete = state == IPlayer.completion;
        if (controlView == null) {
            return;
        }

        controlView.setPlayerState(state);

        // Mirror the player state onto the button: prepared or error gives NotPlaying, started
        // gives Playing, completion gives PlayComplete, and other states leave it as it is.
        if (state == IPlayer.prepared || state == IPlayer.error) {
            controlView.setPlayState(ControlView.PlayState.NotPlaying);
        } else if (state == IPlayer.started) {
            controlView.setPlayState(ControlView.PlayState.Playing);
        } else if (state == IPlayer.completion) {
            controlView.setPlayState(ControlView.PlayState.PlayComplete);
        }
    }

    /**
     * Forwards player events to the view it holds; the handlers read and write the view's private
     * fields directly.
     */
    private static class AliyunCallback extends AliyunPlayCallbackImpl {

        private final AliyunVodPlayView aliyunVodPlayView;

        public AliyunCallback(AliyunVodPlayView aliyunVodPlayView) {
            this.aliyunVodPlayView = aliyunVodPlayView;
        }

        @Override
        public void onPrepare() {
            Logger.d(TAG, "onPrepare");
            if (aliyunVodPlayView != null) {
                aliyunVodPlayView.onPrepare();
            }
        }

        @Override
        public void onInfo(InfoBean infoBean) {
            Logger.d(TAG, "infoBean ==> " + new Gson().toJson(infoBean));
            if (aliyunVodPlayView == null) {
                return;
            }
            // An auto-play start is handled exactly like prepare.
            if (infoBean.getCode() == InfoCode.AutoPlayStart) {
                aliyunVodPlayView.onPrepare();
            } else if (infoBean.getCode() == InfoCode.CurrentPosition) {
                // While a seek is pending, position reports are ignored so the bar keeps the seek
                // target.
                if (aliyunVodPlayView.inSeek) {
                    return;
                }
                aliyunVodPlayView.updateCurrentPosition(infoBean.getExtraValue(), false);
            } else if (infoBean.getCode() == InfoCode.BufferedPosition) {
                if (aliyunVodPlayView.inSeek) {
                    return;
                }
                aliyunVodPlayView.updateCurrentPosition(infoBean.getExtraValue(), true);
            }
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            Logger.d(TAG, "onError =>>>> " + new Gson().toJson(errorInfo));
            if (aliyunVodPlayView != null) {
                aliyunVodPlayView.onError();
            }
        }

        @Override
        public void onCompletion() {
            Logger.d(TAG, "onCompletion");
            if (aliyunVodPlayView != null) {
                aliyunVodPlayView.playComplete();
            }
        }

        @Override
        public void onSeekComplete() {
            Logger.d(TAG, "onSeekComplete");
            if (aliyunVodPlayView != null) {
                // Seek finished: position and buffer updates from the player are accepted again.
                aliyunVodPlayView.inSeek = false;
            }
        }

        @Override
        public void onStateChanged(int playerState) {
            Logger.d(TAG, "onStateChanged: " + playerState);
            if (aliyunVodPlayView != null) {
                aliyunVodPlayView.updatePlayState(playerState);
            }
        }
    }

    public void setOnScreenBrightness(OnScreenBrightnessListener onScreenBrightnessListener) {
        this.mOnScreenBrightnessListener=onScreenBrightnessListener;
    }

    public void setOrientationChangeListener(OnOrientationChangeListener listener) {
        this.orientationChangeListener = listener;
    }

    public void setOnPlayControlState(OnPlayControlState onPlayControlState){
        this.onPlayControlState=onPlayControlState;
    }

    /**
     * Reports whether the control bar is visible after taps, auto-hide and replay.
     */
    public interface OnPlayControlState {
        void onPlayControlState(boolean visible);
    }

    /**
     * Receives the screen mode after each switch to full or small screen.
     */
    public interface OnOrientationChangeListener {
        void orientationChange(AliyunScreenMode currentScreenMode);
    }

    /**
     * Receives the lightness chosen by the brightness gesture.
     */
    public interface OnScreenBrightnessListener{
        void onScreenBrightness(int lightness);
    }

    private static class InnerOrientationListener implements OrientationWatchDog.OnOrientationListener {

        /**
         * A weak reference lets the view be garbage collected while the watcher still holds this
         * listener.
         */
        private final WeakReference<AliyunVodPlayView> playerViewWeakReference;

        public InnerOrientationListener(AliyunVodPlayView aliyunVodPlayView) {
            this.playerViewWeakReference = new WeakReference<>(aliyunVodPlayView);
        }

        @Override
        public void changedToLandForwardScape(boolean isChanged) {
            // Forwarded only while the view is still alive.
            AliyunVodPlayView playerView = playerViewWeakReference.get();
            if (playerView != null) {
                playerView.changedToLandForwardScape(isChanged);
            }
        }

        @Override
        public void changedToLandReverseScape(boolean isChanged) {
            AliyunVodPlayView playerView = playerViewWeakReference.get();
        }

        @Override
        public void changedToPortrait(boolean isChanged) {
            AliyunVodPlayView playerView = playerViewWeakReference.get();
            if (playerView != null) {
                playerView.changedToPortrait(isChanged);
            }
        }
    }
}
