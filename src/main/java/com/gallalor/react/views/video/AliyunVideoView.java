/*
 * Wraps an AliPlayer in a FrameLayout with three layers: a SurfaceView for the picture, a
 * ControllerView for progress, time and buttons, and an empty gesture View on top that
 * GestureControl watches. Player info events feed the controller's progress and buffer bars.
 * Player state changes are stored in mPlayerState, which the play button, double tap and
 * horizontal drag use to choose what to do. Horizontal drags seek, left vertical drags set window
 * brightness, and right vertical drags set player volume; an optional external GestureListener is
 * asked first and can consume each gesture. The surface is shown only once the player reports
 * prepared, and after destroy the player field is null, so no player method may be called again.
 */
package com.gallalor.react.views.video;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.facebook.react.uimanager.ThemedReactContext;
import com.gallalor.react.modules.video.view.gesture.GestureControl;
import com.gallalor.react.modules.video.view.gesture.GestureView;
import com.gallalor.utils.VideoUtils;

public class AliyunVideoView extends FrameLayout implements IPlayer.OnStateChangedListener, IPlayer.OnCompletionListener, LifecycleObserver {

    private static final String TAG = "AliyunVideoView";

    /**
     * 播放器管理类
     */
    private AliPlayer aliPlayer;
    /**
     * Starts at idle and is overwritten only after onStateChanged has handled a new state.
     */
    private int mPlayerState = IPlayer.idle;
    /**
     * surfaceView
     */
    private SurfaceView surfaceView;
    /**
     * 显示播放进度的播放控制器
     */
    private ControllerView controllerView;
    /**
     * 手势控制
     */
    private View gestureView;
    /**
     * 已播放时长的记录
     */
    private long mCurrentPosition;
    //当前停留页面的时长
    private long viewTime;

    /**
     * 是否隐藏控制器
     */
    private boolean hideController;
    /**
     * 播放结束回调
     */
    private OnCompletionListener onCompletionListener;
    /**
     * 视频播放各个流程的监听
     */
    private OnVideoListener onVideoListener;
    /**
     * 横竖屏切换的监听
     */
    private OnScreenChangeListener onScreenChangeListener;
    /**
     * 播放状态改变监听（可在外部控制的逻辑）
     */
    private OnPlayStateListener onPlayStateListener;
    /**
     * 手势操作的监听（可在外部控制的逻辑）：控制之前做的事
     */
    private GestureListener onGestureControlListener;
    /**
     * 获取当前设备的亮度信息
     **/
    private int mCurrentBrightness;
    /**
     * Brightness (percent) and volume when the current drag began, -1 between drags: each move
     * event is measured from the finger-down point, so it is applied to these.
     */
    private int mDragStartBrightness = -1;
    private float mDragStartVolume = -1;

    public AliyunVideoView(Context context) {
        this(context, null);
    }

    public AliyunVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Brightness is read before the children are built so that the first brightness drag starts
     * from the real value; views are created before listeners because addListeners needs the
     * player, surface and controller.
     */
    public AliyunVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            // The setting runs 0–255 and is kept as a percent. Stays 0 if it cannot be read.
            mCurrentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        addViews();
        addListeners();
    }

    private void addViews() {
        // Created with the application context rather than the view's own context.
        aliPlayer = AliPlayerFactory.createAliPlayer(getContext().getApplicationContext());
        surfaceView = new SurfaceView(getContext());
        controllerView = new ControllerView(getContext());
        gestureView = new View(getContext());
        //添加surfaceview到view内
        this.addView(surfaceView);
        //添加控制器和手势控制层
        addSubView(controllerView);
        // Added last, so the gesture layer lies above the controller and receives touches first.
        addSubView(gestureView);
    }

    protected void addSubView(View view) {
        this.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void addListeners() {
        // surfaceView的状态监听
        surfaceView.getHolder().addCallback(new SurfaceCallback(aliPlayer));
        /* 设置播放完成回调*/
        aliPlayer.setOnCompletionListener(this);
        /*设置播放器事件回调*/
        aliPlayer.setOnInfoListener(bean -> {
            // While the controller is hidden, all info events are ignored, so no progress updates,
            // no 100% completion and no onProgress callbacks come from here.
            if (hideController) {
                return;
            }
            if (bean.getCode() == InfoCode.CurrentPosition) {
                long position = bean.getExtraValue();
                // Only changes of whole seconds pass; for example, after 1200 ms a report of 1900
                // ms is skipped and 2100 ms is handled, so the code below runs about once a
                // second.
                if (mCurrentPosition / 1000 == position / 1000) {
                    return;
                }
                mCurrentPosition = bean.getExtraValue();
                long duration = aliPlayer.getDuration();
                //播放进度，百分比
                int progress = (int) (100.0f * mCurrentPosition / duration);
                // progress is 100 × position / duration, truncated; for example, 30000 of 120000
                // ms gives 25.
                controllerView.updateProgress(progress);
                controllerView.updateTime(ControllerView.ProgressShow.Progress, bean.getExtraValue());
                // This is a second route into onCompletion, besides the player's completion state.
                if (progress == 100) {
                    onCompletion();
                } else {
                    if (controllerView.getPlayState() != ControllerView.PlayState.Playing) {
                        controllerView.updatePlayStateBtn(ControllerView.PlayState.Playing);
                    }
                }
                if (onVideoListener != null) {
                    // viewTime grows by one on each handled update, so it counts roughly the
                    // seconds watched; duration and position are passed in seconds.
                    onVideoListener.onProgress(duration / 1000, mCurrentPosition / 1000, ++viewTime);
                }
            } else if (bean.getCode() == InfoCode.BufferedPosition) {
                // The buffered position is turned into a percent of duration with the same formula
                // as progress.
                controllerView.updateSecondaryProgress((int) (bean.getExtraValue() * 100.0f / aliPlayer.getDuration()));
            }
        });
        //seek完成的回调
        aliPlayer.setOnSeekCompleteListener(() -> aliPlayer.start());
        //设置播放状态监听
        aliPlayer.setOnStateChangedListener(this);
        //已播放时长滑动条滑动监听
        controllerView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (hideController) {
                    return;
                }
                if (fromUser) {
                    // The seek bar runs 0–100; for example, 40 on a 90000 ms video seeks to 36000
                    // ms. mCurrentPosition is set at once, so the next drag starts from the
                    // target.
                    mCurrentPosition = progress * aliPlayer.getDuration() / 100;
                    aliPlayer.seekTo(mCurrentPosition, IPlayer.SeekMode.Accurate);
                    controllerView.showController(true);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Letting go of the bar always starts playback, even if the video was paused
                // before.
                start();
            }
        });
        // 播放/暂停的按钮监听
        controllerView.setOnPlayBtnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In any other state, such as idle, prepared, stopped or error, the button does
                // nothing.
                if (mPlayerState == IPlayer.paused) {
                    start();
                } else if (mPlayerState == IPlayer.started) {
                    pause();
                } else if (mPlayerState == IPlayer.completion) {
                    replay();
                }
            }
        });
        //横竖屏切换监听
        controllerView.setOnScreenBtnClickListener(v -> {
            if (onScreenChangeListener != null) {
                onScreenChangeListener.onScreenChange();
            }
        });
        //播放器手势控制
        GestureControl gestureControl = new GestureControl(getContext(), this);
        // GestureControl detects gestures on the top layer and calls the listener below with the
        // finger-down and current coordinates.
        gestureControl.setView(gestureView);
        gestureControl.setMultiWindow(false);
        gestureControl.setOnGestureControlListener(new GestureView.GestureListener() {
            @Override
            public void onSingleTap() {
                //单击事件
                if (onGestureControlListener != null && onGestureControlListener.onSingleTap()) {
                    return;
                }
                // With the controller hidden, a tap that the external listener did not consume has
                // no effect.
                if (!hideController) {
                    controllerView.toggleController();
                }
            }

            @Override
            public void onDoubleTap() {
                //双击事件
                if (onGestureControlListener != null && onGestureControlListener.onDoubleTap()) {
                    return;
                }
                switchPlayState();
            }

            @Override
            public void onHorizontalDistance(float downX, float moveX) {
                //水平滑动事件,调节播放进度
                if (gestureView.getVisibility() != VISIBLE) {
                    return;
                }
                if (onGestureControlListener != null && onGestureControlListener.onHorizontalDistance(downX, moveX)) {
                    return;
                }
                //只在已准备、播放中或暂停状态下调节
                if (mPlayerState != IPlayer.prepared && mPlayerState != IPlayer.paused && mPlayerState != IPlayer.started) {
                    return;
                }
                long duration = aliPlayer.getDuration();
                // The full view width stands for the whole duration, measured from the down point;
                // for example, a 270 px drag on a 1080 px view of a 120000 ms video gives +30000
                // ms. The cast truncates the pixel distance before the multiply.
                long delta = (long) (moveX - downX) * duration / getWidth();
                // The offset is applied to mCurrentPosition, which this handler leaves unchanged,
                // so each move event is measured from the same base.
                int seekTargetPosition = VideoUtils.getTargetPosition(duration, mCurrentPosition, delta);
                aliPlayer.seekTo(seekTargetPosition, IPlayer.SeekMode.Accurate);
                if (!hideController) {
                    controllerView.showController(true);
                }
            }


            @Override
            public void onLeftVerticalDistance(float downY, float moveY) {
                //左侧垂直滑动事件
                if (gestureView.getVisibility() != VISIBLE) {
                    return;
                }
                if (onGestureControlListener != null && onGestureControlListener.onLeftVerticalDistance(downY, moveY)) {
                    return;
                }

                // Without an Activity there is no window to change, so brightness drags do
                // nothing.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                //单位统一为percent
                int delta = (int) ((moveY - downY) * 100 / getHeight());
                //调节手机的亮度
                if (mDragStartBrightness < 0) {
                    // The starting value is taken on the first move of a drag and kept until
                    // onGestureEnd sets it back to -1.
                    mDragStartBrightness = mCurrentBrightness;
                }
                // A downward drag gives a positive delta, and the target is start minus delta, so
                // dragging up brightens; for example, 400 px up on a 2000 px view gives delta -20,
                // and a start of 50 becomes 70.
                mCurrentBrightness = getTargetBrightnessPercent(delta);
                //亮度设置
                Window window = activity.getWindow();
                WindowManager.LayoutParams lay = window.getAttributes();
                // Only this window's brightness changes; the system brightness setting is not
                // written.
                lay.screenBrightness = mCurrentBrightness / 100.0f;
                window.setAttributes(lay);
            }


            @Override
            public void onRightVerticalDistance(float downY, float moveY) {
                //右侧垂直滑动事件
                if (gestureView.getVisibility() != VISIBLE) {
                    return;
                }
                if (onGestureControlListener != null && onGestureControlListener.onRightVerticalDistance(downY, moveY)) {
                    return;
                }
                //调节手机声量
                if (mDragStartVolume < 0) {
                    // getVolume gives a fraction from 0 to 1, so the start is kept as a fraction
                    // and turned into a percent below.
                    mDragStartVolume = aliPlayer.getVolume();
                }
                // For example, a start of 0.5 and a 300 px upward drag on a 1500 px view gives 50
                // + 20 = 70, which is set as 0.7; the clamp keeps the result within 0–100.
                float targetVolumePercent = mDragStartVolume * 100 - (int) ((moveY - downY) * 100 / getHeight());
                if (targetVolumePercent > 100) {
                    targetVolumePercent = 100;
                } else if (targetVolumePercent < 0) {
                    targetVolumePercent = 0;
                }
                aliPlayer.setVolume(targetVolumePercent / 100);
            }

            @Override
            public void onGestureEnd() {
                //手势结束事件
                mDragStartBrightness = -1;
                mDragStartVolume = -1;
            }
        });
    }

    /**
     * 重置
     */
    public void reset() {
        // Clears counters and bars and hides the surface; onPrepare makes it visible again after
        // the next prepare.
        viewTime = 0;
        mCurrentPosition = 0;
        controllerView.updateProgress(0);
        controllerView.updateSecondaryProgress(0);
        controllerView.updateTime(ControllerView.ProgressShow.Both, 0L, 0L);
        surfaceView.setVisibility(INVISIBLE);
        aliPlayer.reset();
    }

    /*播放完成监听*/
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keep-screen-on is set on the Activity's window while attached and cleared on detach;
        // without an Activity, neither happens.
        setScreenOn(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setScreenOn(false);
    }


    /**
     * 设置屏幕常亮
     *
     * @param on 是否常亮
     */
    private void setScreenOn(boolean on) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void bringToFront(boolean isToTop) {
        // true places the video surface above other media surfaces in the window, while it stays
        // below the window's own content.
        surfaceView.setZOrderMediaOverlay(isToTop);
    }

    /**
     * 设置播放源
     *
     * @param url 视频链接
     */
    public void setDataSource(String url) {
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(url);
        aliPlayer.setDataSource(urlSource);
    }

    /**
     * 准备
     */
    public void prepare() {
        aliPlayer.prepare();
    }

    /**
     * 开始播放
     */
    public void start() {
        aliPlayer.start();
    }


    /**
     * 重置并重新播放
     */
    public void restartOfLifecycle() {
        // Unlike replay, this leaves the counters and the controller bars unchanged.
        aliPlayer.reset();
        aliPlayer.prepare();
        aliPlayer.start();
    }

    /**
     * 暂停
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
        // When registered as a lifecycle observer, this runs on the owner's ON_PAUSE; the play
        // button, double tap and switchPlayState also call it.
        aliPlayer.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
        // Runs on ON_STOP when registered as an observer.
        aliPlayer.stop();
    }

    /**
     * 停止播放并释放播放器
     */
    public void release() {
        // The field keeps pointing at the released player; only destroy also clears it.
        aliPlayer.stop();
        aliPlayer.release();
    }

    /**
     * 销毁播放器
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        Log.d(TAG, "destroy: ");
        aliPlayer.stop();
        aliPlayer.release();
        // From here on, any method that uses aliPlayer throws a NullPointerException.
        aliPlayer = null;
    }

    /**
     * 隐藏或显示控制器
     */
    public void setHideController(boolean hideController) {
        if (!hideController) {
            controllerView.showController(false);
        } else {
            controllerView.hideController(true);
        }
        // The flag is stored after the controller call. While it is true, info events, seek-bar
        // changes, taps and state changes leave the controller alone.
        this.hideController = hideController;
    }

    /**
     * 是否循环播放视频
     *
     * @param isLoopVideo 是否
     */
    public void setIsLoopVideo(boolean isLoopVideo) {
        aliPlayer.setLoop(isLoopVideo);
    }

    /**
     * 获取运行中的activity
     */
    public Activity getActivity() {
        // A React context gives its current activity, which may be null; a plain Activity context
        // is returned as it is; any other context gives null, which turns off brightness drags and
        // keep-screen-on.
        if (getContext() instanceof ThemedReactContext) {
            return ((ThemedReactContext) getContext()).getCurrentActivity();
        }
        if (getContext() instanceof Activity) {
            return (Activity) getContext();
        }
        return null;
    }

    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    /**
     * 切换播放状态
     */
    public void switchPlayState() {
        // The raw values -1 and 1 are grouped with the named states beside them. A stopped,
        // completed or failed player is prepared and started again from 0; an idle, prepared or
        // paused one is started; a playing one is paused.
        switch (mPlayerState) {
            case -1:
            case IPlayer.stopped:
            case IPlayer.completion:
            case IPlayer.error:
                replay();
                break;
            case IPlayer.idle:
            case 1:
            case IPlayer.prepared:
            case IPlayer.paused:
                start();
                break;
            case IPlayer.started:
                pause();
                break;
        }
    }

    /**
     * 是否正在播放(状态 3)
     */
    public boolean isPlaying() {
        // True only while the last reported state is started.
        return mPlayerState == IPlayer.started;
    }

    /**
     * 重新播放视频
     */
    public void replay() {
        // No new source is set, so the player replays the source given earlier by setDataSource.
        viewTime = 0;
        mCurrentPosition = 0;
        controllerView.updateProgress(0);
        controllerView.updateSecondaryProgress(0);
        controllerView.updateTime(ControllerView.ProgressShow.Progress, 0L);
        prepare();
        start();
    }

    /*播放状态改变监听*/
    @Override
    public void onStateChanged(int newState) {
        switch (newState) {
            //准备完成
            case IPlayer.prepared:
                onPrepare();
                break;
            //播放状态
            case IPlayer.started:
                if (!hideController) {
                    controllerView.showController(false);
                    controllerView.updatePlayStateBtn(ControllerView.PlayState.Playing);
                }
                if (onPlayStateListener != null) {
                    onPlayStateListener.onPlay(OnPlayStateListener.State.Play);
                }
                break;
            //暂停状态
            case IPlayer.paused:
                if (!hideController) {
                    controllerView.updatePlayStateBtn(ControllerView.PlayState.NotPlaying);
                }
                if (onPlayStateListener != null) {
                    onPlayStateListener.onPlay(OnPlayStateListener.State.Pause);
                }
                break;
            //播放结束
            case IPlayer.completion:
                onCompletion();
                break;
        }
        // Stored after the switch, so the handlers called above still see the previous state in
        // mPlayerState.
        mPlayerState = newState;
    }

    @Override
    public void onCompletion() {
        // The controller is updated only when it is not hidden, but the external listener is told
        // in either case.
        if (!hideController) {
            controllerView.updatePlayStateBtn(ControllerView.PlayState.PlayComplete);
            controllerView.showController(true);
        }
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion();
        }
    }


    private void onPrepare() {
        // The surface becomes visible only here, after reset or at first load.
        surfaceView.setVisibility(VISIBLE);
        if (!hideController) {
            controllerView.showController(false);
        }
        if (onVideoListener != null) {
            onVideoListener.onPrepared();
        }
        // Duration is read only once the player is prepared, when it is known.
        controllerView.updateTime(ControllerView.ProgressShow.Duration, aliPlayer.getDuration());
    }


    /**
     * 根据滑动距离计算目标亮度百分比
     */
    private int getTargetBrightnessPercent(int delta) {
        //因为大小进行百分比换算 而且之后设置给系统的时候也是百分比
        int targetPercent = mDragStartBrightness - delta;
        // Clamped to 0–100, e.g. a value of 50 at the drag's start with a delta of 30 gives 20.
        if (targetPercent > 100) {
            targetPercent = 100;
        } else if (targetPercent < 0) {
            targetPercent = 0;
        }
        return targetPercent;
    }

    public void measureAll(int width, int height) {
        // The arguments go straight to measure, so they must be MeasureSpec values, not plain
        // pixel sizes.
        measure(width, height);
    }

    public void setOnScreenChangeListener(OnScreenChangeListener onScreenChangeListener) {
        this.onScreenChangeListener = onScreenChangeListener;
    }

    public void setOnVideoControllerListener(ControllerView.OnVideoControllerListener onVideoControllerListener) {
        // Passed straight to the controller; this view keeps no reference to it.
        controllerView.setOnVideoControllerListener(onVideoControllerListener);
    }

    /*设置播放状态监听*/
    public void setOnPlayStateListener(OnPlayStateListener onPlayStateListener) {
        this.onPlayStateListener = onPlayStateListener;
    }

    public void setOnGestureControlListener(GestureListener onGestureControlListener) {
        this.onGestureControlListener = onGestureControlListener;
    }

    /**
     * 手势操作的监听（可在外部控制的逻辑）：控制之前做的事
     */
    public interface GestureListener {

        /**
         * 单击事件
         */
        default boolean onSingleTap() {
            // Each default returns false, so the view's own handling runs; an implementation
            // returns true to consume the gesture and skip that handling.
            return false;
        }

        /**
         * 双击事件
         */
        default boolean onDoubleTap() {
            return false;
        }

        /**
         * 水平滑动事件,调节播放进度
         *
         * @param downX 手指按下X
         * @param moveX 经过偏移后的X
         */
        default boolean onHorizontalDistance(float downX, float moveX) {
            return false;
        }

        /**
         * 左侧垂直滑动事件
         *
         * @param downY 手指按下Y
         * @param moveY 经过偏移后的Y
         */
        default boolean onLeftVerticalDistance(float downY, float moveY) {
            return false;
        }

        /**
         * 右侧垂直滑动事件
         *
         * @param downY 手指按下Y
         * @param moveY 经过偏移后的Y
         */
        default boolean onRightVerticalDistance(float downY, float moveY) {
            return false;
        }

        /**
         * 手势结束事件
         */
        default boolean onGestureEnd() {
            return false;
        }
    }

    /*
     * 播放状态的监听
     * */
    public interface OnPlayStateListener {
        /**
         * Play is reported on the started state and Pause on the paused state; no other state
         * reaches this listener.
         */
        enum State {
            Play,
            Pause;
        }

        /*状态监听*/
        void onPlay(State state);
    }

    /**
     * 视频播放结束的监听
     */
    public interface OnCompletionListener {

        /**
         * 视频播放结束
         */
        void onCompletion();
    }

    /**
     * 视频横竖屏切换点击监听
     */
    public interface OnScreenChangeListener {

        /**
         * 横竖屏变更
         */
        void onScreenChange();
    }
}
