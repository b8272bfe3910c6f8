/*
 * Overlay of playback controls for a video: a top bar with a back button and a full-screen total
 * duration, and a bottom bar with a play/pause/replay button, seek bar, time labels and
 * screen-mode toggle. Taps and seeks are only forwarded to the listeners. The owner must push
 * state back through setPlayState, setScreenModeStatus, initSeekBar and setVideoPosition, which
 * redraw the widgets. Visibility follows show and hide, which both consult the stored hide type
 * and play state. HideHandler hides the overlay five seconds after a seek ends, after
 * openAutoHide, or after the view turns visible while playerState is nonzero, unless a drag is in
 * progress.
 */
package com.gallalor.react.modules.video.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gallalor.R;
import com.gallalor.react.modules.video.callback.ViewAction;
import com.gallalor.react.modules.video.config.AliyunScreenMode;
import com.gallalor.utils.TimeFormat;

import java.lang.ref.WeakReference;

public class ControlView extends RelativeLayout implements ViewAction {
    /**
     * Auto-hide delay in milliseconds, used for every WHAT_HIDE message sent to mHideHandler.
     */
    private static final int DELAY_TIME = 5000;
    private static final int WHAT_HIDE = 0;
    /**
     * Built in a field initializer through the no-argument Handler constructor, so it binds to the
     * Looper of the thread that constructs the view.
     */
    private final HideHandler mHideHandler = new HideHandler(this);
    private OnBackListener mOnBackListener;
    private OnScreenChangeListener mOnScreenChangeListener;
    private OnPlayListener mOnPlayListener;
    private OnSeekListener mOnSeekListener;
    private RefreshControlStateListener refreshControlStateListener;

    private ConstraintLayout clTop;
    private LinearLayout clBottom;
    private ImageView ivBack;
    private TextView tvLargeDuration;

    private ImageView ivPlayState;
    private TextView tvCurrentProgress;
    private TextView tvDuration;
    private SeekBar seekBar;
    private ImageView ivScreenChange;

    private AliyunScreenMode mAliyunScreenMode = AliyunScreenMode.Small;
    /**
     * Null means no hide has been recorded. Once End is stored, hide cannot replace it and show
     * keeps the overlay invisible; only reset clears it.
     */
    private HideType mHideType = null;
    private PlayState mPlayState = PlayState.NotPlaying;
    /**
     * True while the user drags the seek bar; HideHandler skips hiding while it is set.
     */
    private boolean isSeekbarTouching = false;
    /**
     * Last primary position passed to setVideoPosition, in seek-bar units, and returned by
     * getVideoPosition. User drags do not change it.
     */
    private int videoPosition = 0;
    /**
     * This is kept apart from mPlayState. Only a nonzero value set through setPlayerState(int) arms
     * auto-hide when the view becomes visible.
     */
    private int playerState = 0;

    public ControlView(Context context) {
        super(context);
        init();
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the lookups in findAllViews can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.alivc_view_control, this, true);
        findAllViews();
        setViewListener();
        // Draws the icons for the defaults, small screen mode and NotPlaying.
        updateAllViews();
    }

    private void findAllViews() {
        clTop = findViewById(R.id.cl_top);
        ivBack = findViewById(R.id.iv_back);
        tvLargeDuration = findViewById(R.id.tv_large_duration);
        clBottom = findViewById(R.id.cl_bottom);

        ivPlayState = findViewById(R.id.iv_play_state);
        tvCurrentProgress = findViewById(R.id.tv_current_progress);
        tvDuration = findViewById(R.id.tv_duration);
        seekBar = findViewById(R.id.seek);
        ivScreenChange = findViewById(R.id.iv_screen_change);
    }

    private void setViewListener() {
        ivPlayState.setOnClickListener(v -> {
            if (mOnPlayListener != null) {
                mOnPlayListener.onPlay();
            }
        });

        ivBack.setOnClickListener(v -> {
            if (mOnBackListener != null) {
                mOnBackListener.goBack();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the label here; programmatic moves come through
                // setVideoPosition, which sets the label itself.
                if (fromUser) {
                    tvCurrentProgress.setText(TimeFormat.formatMs(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels any pending hide so the overlay stays up during the drag; the flag also
                // blocks a hide message that is already being handled.
                isSeekbarTouching = true;
                mHideHandler.removeMessages(WHAT_HIDE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekbarTouching = false;
                // The final progress is reported once, on release, never during the drag.
                if (mOnSeekListener != null) {
                    mOnSeekListener.onSeekEnd(seekBar.getProgress());
                }
                // Removes the pending message before sending a new one, so exactly one hide is
                // queued and the countdown starts from the end of the drag.
                mHideHandler.removeMessages(WHAT_HIDE);
                mHideHandler.sendEmptyMessageDelayed(WHAT_HIDE, DELAY_TIME);
            }
        });

        ivScreenChange.setOnClickListener(v -> {
            if (mOnScreenChangeListener != null) {
                // Passes the current mode, not the target one. This view never switches modes
                // itself and waits for setScreenModeStatus.
                mOnScreenChangeListener.onScreenChange(mAliyunScreenMode);
            }
        });
    }
    public void updateAllViews() {
        updateScreenModeBtn();
        updatePlayStateBtn();
    }

    /**
     * Only stored here; it takes effect at the next visibility change to VISIBLE.
     */
    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }


    public enum PlayState {
        Playing, NotPlaying, PlayComplete,
    }

    public void setPlayState(PlayState playState) {
        mPlayState = playState;
        updatePlayStateBtn();
    }

    public void initSeekBar(long totalDuration) {
        // The bar's max and both duration labels come from the same value. Durations above
        // Integer.MAX_VALUE wrap when cast to int. Example: 90000 sets max 90000, and the large
        // label gets "/" followed by the formatted time.
        seekBar.setMax((int) totalDuration);
        tvLargeDuration.setText(String.format("/%s", TimeFormat.formatMs(totalDuration)));
        tvDuration.setText(TimeFormat.formatMs(totalDuration));
    }


    public void setHideType(HideType hideType) {
        mHideType = hideType;
    }

    public void setVideoPosition(long position, boolean isSecondProgress) {
        // Secondary progress only moves the bar's second track; videoPosition and the label are
        // untouched.
        if (isSecondProgress) {
            seekBar.setSecondaryProgress((int) position);
        } else {
            videoPosition = (int) position;
            // setProgress(int, boolean) exists only from API 24 (N). On older versions the bar is
            // not moved here, while the label and videoPosition still update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                seekBar.setProgress((int) position, false);
            }
            tvCurrentProgress.setText(TimeFormat.formatMs(position));
        }
    }

    private void updateScreenModeBtn() {
        // Full screen shows the back button and the slash-prefixed total, and hides the bottom
        // duration label. Small mode reverses this, and INVISIBLE keeps the back button's layout
        // space.
        if (mAliyunScreenMode == AliyunScreenMode.Full) {
            ivBack.setVisibility(View.VISIBLE);
            tvLargeDuration.setVisibility(View.VISIBLE);
            tvDuration.setVisibility(View.GONE);
            ivScreenChange.setImageResource(R.drawable.alivc_screen_mode_small);
        } else {
            ivBack.setVisibility(View.INVISIBLE);
            tvLargeDuration.setVisibility(View.GONE);
            tvDuration.setVisibility(View.VISIBLE);
            ivScreenChange.setImageResource(R.drawable.alivc_screen_mode_large);
        }
    }

    private void updatePlayStateBtn() {
        if (mPlayState == PlayState.NotPlaying) {
            ivPlayState.setImageResource(R.drawable.play);
        } else if (mPlayState == PlayState.Playing) {
            ivPlayState.setImageResource(R.drawable.pause);
        } else {
            ivPlayState.setImageResource(R.drawable.replay);
        }
    }

    private void hideDelayed() {
        // Removing first means repeated calls restart the delay instead of stacking hides.
        mHideHandler.removeMessages(WHAT_HIDE);
        mHideHandler.sendEmptyMessageDelayed(WHAT_HIDE, DELAY_TIME);
    }
    public void closeAutoHide() {
        if (mHideHandler != null) {
            // If the view was not visible, show's switch to VISIBLE runs onVisibilityChanged,
            // which re-arms the timer when playerState is nonzero.
            mHideHandler.removeMessages(WHAT_HIDE);
        }
        this.show();
    }
    public void openAutoHide() {
        if (mHideHandler != null) {
            hideDelayed();
        }
    }

    @Override
    public void reset() {
        mHideType = null;
        // After reset, show leaves both bars invisible and hide leaves the root as it is, until
        // setPlayState sets another state.
        mPlayState = PlayState.PlayComplete;
        isSeekbarTouching = false;
        updateAllViews();
    }

    @Override
    public void show() {
        // End overrides everything: show only keeps the root invisible.
        if (mHideType == HideType.End) {
            setVisibility(View.INVISIBLE);
        } else {
            updateAllViews();
            // With PlayComplete the root becomes visible but both bars stay invisible.
            if (mPlayState == PlayState.PlayComplete) {
                clTop.setVisibility(View.INVISIBLE);
                clBottom.setVisibility(View.INVISIBLE);
            } else {
                clTop.setVisibility(View.VISIBLE);
                clBottom.setVisibility(View.VISIBLE);
            }
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hide(HideType hideType) {
        // End is sticky, so a later Normal hide from HideHandler cannot overwrite it.
        if (mHideType != HideType.End) {
            mHideType = hideType;
        }
        // With PlayComplete the hide type is recorded, but the root's visibility is left alone.
        if (mPlayState != PlayState.PlayComplete) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setScreenModeStatus(AliyunScreenMode mode) {
        mAliyunScreenMode = mode;
        updateScreenModeBtn();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be an ancestor, so an ancestor turning visible also counts. Each switch
        // to VISIBLE with a nonzero playerState restarts the five-second countdown.
        if (visibility == View.VISIBLE && playerState != 0) {
            hideDelayed();
        }
    }

    public AliyunScreenMode getAliyunScreenMode() {
        return mAliyunScreenMode;
    }

    public PlayState getPlayState() {
        return mPlayState;
    }

    public int getVideoPosition() {
        return videoPosition;
    }



    public void setOnBackListener(OnBackListener onBackListener) {
        this.mOnBackListener = onBackListener;
    }

    public void setOnScreenChangeListener(
            OnScreenChangeListener onScreenChangeListener) {
        this.mOnScreenChangeListener = onScreenChangeListener;
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.mOnPlayListener = onPlayListener;
    }

    public void setOnSeekListener(OnSeekListener onSeekListener) {
         this.mOnSeekListener = onSeekListener;
    }

    public void setRefreshControlStateListener(RefreshControlStateListener refreshControlStateListener) {
        this.refreshControlStateListener = refreshControlStateListener;
    }

    public interface RefreshControlStateListener {
        void onRefreshControlState(boolean refresh);
    }

    public interface OnScreenChangeListener {
        void onScreenChange(AliyunScreenMode currentScreenMode);
    }

    public interface OnBackListener {
        void goBack();
    }

    public interface OnPlayListener {
        void onPlay();
    }

    public interface OnSeekListener {
        void onSeekEnd(int seekBarProgress);
    }

    /**
     * Static, with a weak reference, so a pending delayed message does not keep the view alive; if
     * the view has been collected, the message does nothing.
     */
    private static class HideHandler extends Handler {
        private final WeakReference<ControlView> controlViewWeakReference;

        public HideHandler(ControlView controlView) {
            controlViewWeakReference = new WeakReference<>(controlView);
        }

        @Override
        public void handleMessage(Message msg) {
            ControlView controlView = controlViewWeakReference.get();
            // The listener gets true after every hide that passes this check, even when
            // PlayComplete left the view visible.
            if (controlView != null && !controlView.isSeekbarTouching) {
                controlView.hide(HideType.Normal);

                if (null != controlView.refreshControlStateListener) {
                    controlView.refreshControlStateListener.onRefreshControlState(true);
                }
            }
        }
    }

}
