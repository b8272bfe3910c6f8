/*
 * Builds the playback control overlay inflated from alivc_view_control: a play-state button, a
 * progress/duration label, a 0 to 100 seek bar with a secondary buffer track, and a screen-change
 * button, whose click and seek listeners are supplied by the caller. Visibility follows a small
 * state machine. A normal show hides itself again after DELAY_TIME through a weakly held task,
 * forced states stay until another state is set, and toggling only switches between the two normal
 * states. Label, visibility and icon updates are posted to the view's UI thread, while the seek
 * bar setters run on the calling thread.
 */
package com.gallalor.react.views.video;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallalor.R;
import com.gallalor.utils.TimeFormat;

import java.lang.ref.WeakReference;

/**
 * 控制器视图(暂时没有添加快进或快退功能)
 */
public class ControllerView extends RelativeLayout {

    /**
     * Auto-hide delay in milliseconds, applied after a non-forced show.
     */
    private static final int DELAY_TIME = 5000; // 5 seconds

    private LinearLayout clBottom;  // 底部布局
    private long duration;
    private ImageView ivPlayState;  // 视频播放状态图标
    private TextView tvCurrentProgress; // 当前进度
    private SeekBar seekBar;    // 拖动条
    private ImageView ivScreenChange;  // 切换屏幕图标

    public enum ProgressShow {
        Progress,   // 设置当前进度
        Duration,   // 设置总时长
        Both        // 设置总时长和视频进度
    }

    private enum ControllerState {
        Show,       // 显示
        Hide,       // 隐藏
        ForceShow,  // 强制显示
        ForceHide   // 强制隐藏
    }

    public enum PlayState {
        Playing,            // 播放中
        NotPlaying,         // 播放暂停
        PlayComplete        // 播放完成
    }

    private PlayState playState;    // 播放状态

    public ControllerView(Context context) { this(context, null); }

    public ControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.alivc_view_control, this, true);
        findAllViews();
    }

    /** 找到所有视图 */
    private void findAllViews() {
        clBottom = findViewById(R.id.cl_bottom);
        ivPlayState = findViewById(R.id.iv_play_state);
        tvCurrentProgress = findViewById(R.id.tv_current_progress);
        seekBar = findViewById(R.id.seek);
        // Progress and buffer values passed in later are on a 0 to 100 scale.
        seekBar.setMax(100);
        ivScreenChange = findViewById(R.id.iv_screen_change);
    }

    /**
     * 设置seek监听
     * @param l seek监听器
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        seekBar.setOnSeekBarChangeListener(l);
    }

    /**
     * 播放按钮点击监听
     * @param onPlayBtnClickListener 监听器
     */
    public void setOnPlayBtnClickListener(OnClickListener onPlayBtnClickListener) {
        ivPlayState.setOnClickListener(onPlayBtnClickListener);
    }

    public void setOnScreenBtnClickListener(OnClickListener onScreenBtnClickListener) {
        ivScreenChange.setOnClickListener(onScreenBtnClickListener);
    }


    /** 更新时间 */
    public void updateTime(ProgressShow progressShow, long... time) {
        // Runs on the UI thread through post and reads the label at run time, so the label is
        // expected to hold text of the form progress/duration.
        post(() -> {
            String progress = tvCurrentProgress.getText().toString();
            StringBuilder progressBuilder = new StringBuilder(11);

            switch (progressShow) {
                case Progress:
                    // Progress keeps everything from the slash onward: with a label "A/B" and a
                    // new time T, the result is formatMs(T) followed by "/B".
                    if (time.length == 1) {
                        // 时间转换格式化
                        String progressFormat = TimeFormat.formatMs(time[0]);
                        progressBuilder.append(progressFormat);
                        int index = progress.indexOf("/");
                        progress = progress.substring(index);
                        progressBuilder.append(progress);
                    }
                    break;
                case Duration:
                    // Duration keeps everything up to and including the slash, turning "A/B" into
                    // "A/" followed by the formatted duration.
                    if (time.length == 1) {
                        String durationFormat = TimeFormat.formatMs(time[0]);
                        int index = progress.indexOf("/");
                        progress = progress.substring(0, index + 1);
                        progressBuilder.append(progress);
                        progressBuilder.append(durationFormat);
                    }
                    break;
                case Both:
                    // Both rebuilds the whole label from two values, with the play position first.
                    if (time.length == 2) {
                        String playFormat = TimeFormat.formatMs(time[0]);
                        String durationFormat = TimeFormat.formatMs(time[1]);
                        progressBuilder.append(playFormat);
                        progressBuilder.append("/");
                        progressBuilder.append(durationFormat);
                    }
                    break;
            }

            // When the number of times does not fit the mode, the builder is still empty and the
            // label is set to an empty string.
            String progressResult = progressBuilder.toString();
            tvCurrentProgress.setText(progressResult);
        });
    }

    /** 切换显示或隐藏 */
    public void toggleController() {
        // Forced states fall through untouched, so a tap cannot hide a force-shown controller or
        // show a force-hidden one.
        switch (controllerState) {
            case Show:
                hideController(false);
                break;
            case Hide:
                showController(false);
                break;
        }
    }

    /**
     * 显示控制器
     * @param forceState 是否为强制状态
     */
    public void showController(boolean forceState) {
        if (forceState) {
            setControllerState(ControllerState.ForceShow);
        } else {
            setControllerState(ControllerState.Show);
        }
    }

    /**
     * 隐藏控制器
     * @param forceState 是否为强制状态
     */
    public void hideController(boolean forceState) {
        if (forceState) {
            setControllerState(ControllerState.ForceHide);
        } else {
            setControllerState(ControllerState.Hide);
        }
    }

    /**
     * Starts as Show; setControllerState updates it at once, before the matching visibility change
     * runs.
     */
    private ControllerState controllerState = ControllerState.Show;

    /**
     * 设置控制器状态
     * @param state 控制器状态
     */
    private void setControllerState(ControllerState state) {
        // Any pending auto-hide is cancelled first, so each Show restarts the five-second timer
        // and an old task cannot undo a later hide or forced show.
        post(() -> {
            removeCallbacks(hideTask);

            switch (state) {
                case Show:
                    setVisibility(View.VISIBLE);
                    postDelayed(hideTask, DELAY_TIME);
                    break;
                case Hide:
                case ForceHide:
                    setVisibility(View.INVISIBLE);
                    break;
                case ForceShow:
                    setVisibility(View.VISIBLE);
                    break;
            }

        });
        // Assigned outside the posted block, so toggleController sees the new state even before
        // the visibility changes.
        controllerState = state;
    }

    // 隐藏操作
    private final Runnable hideTask = new HideControllerTask(this);

    /**
     * Holds the view weakly so a queued hide does not keep the view reachable; when run, it
     * performs a non-forced hide.
     */
    static class HideControllerTask implements Runnable {
        private WeakReference<ControllerView> weakReference; // 弱引用
        public HideControllerTask(ControllerView controllerView) {
            weakReference = new WeakReference<>(controllerView);
        }

        @Override
        public void run() {
            ControllerView controllerView = weakReference.get();
            if (controllerView != null) {
                controllerView.setControllerState(ControllerState.Hide);
            }
        }
    }

    /**
     * 控制器是否显示或隐藏
     * @param changedView 变化view
     * @param visibility 可见性
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reports true only for VISIBLE; both INVISIBLE and GONE report false, and the visibility
        // may belong to an ancestor, since the framework also calls this when a parent changes.
        if (visibility == View.VISIBLE) {
            if (onVideoControllerListener != null) {
                onVideoControllerListener.state(true);
            }
        } else {
            if (onVideoControllerListener != null) {
                onVideoControllerListener.state(false);
            }
        }
    }

    public interface OnVideoControllerListener {
        void state(boolean isShow);
    }

    private OnVideoControllerListener onVideoControllerListener;


    /** 更新视频缓存进度 */
    public void updateSecondaryProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    public void updateProgress(int progress) {
        // On API 24 and up, the two-argument form sets the value without animation.
        if (Build.VERSION.SDK_INT  >=  Build.VERSION_CODES.N) {
            seekBar.setProgress(progress, false);
        } else {
            seekBar.setProgress(progress);
        }
    }

    /**
     * 更新播放状态图标
     * @param state 播放状态
     */
    public void updatePlayStateBtn(PlayState state) {
        // The field is set at once and the icon is chosen when the posted task runs, so after
        // quick successive calls the icon matches the latest state.
        playState = state;
        post(() -> {
            if (playState == PlayState.NotPlaying) {
                ivPlayState.setImageResource(R.drawable.play);
            } else if (playState == PlayState.Playing) {
                ivPlayState.setImageResource(R.drawable.pause);
            } else {
                // PlayComplete, or a state that was never set, shows the replay icon.
                ivPlayState.setImageResource(R.drawable.replay);
            }
        });
    }

    public void setOnVideoControllerListener(OnVideoControllerListener listener) {
        this.onVideoControllerListener = listener;
    }

    public PlayState getPlayState() { return playState; }
}
