/*
 * Stand-in for the Aliyun player SDK's AliPlayer, which no registry here serves. It is a video
 * renderer, so this one decodes and draws nothing: it keeps the player's state as the calls drive
 * it and reports through the listeners the app sets. prepare() learns the duration of the source
 * from Android's MediaMetadataRetriever (an error if it can't); while started, the position
 * advances with the main looper's clock and is reported every REPORT_MS, and at the end of the
 * duration the player loops or completes.
 */
package com.aliyun.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

import java.util.HashMap;

public class AliPlayer implements IPlayer {
    private static final String TAG = "AliPlayer";
    private static final long REPORT_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnStateChangedListener onStateChangedListener;

    private PlayerConfig config = new PlayerConfig();
    private UrlSource source;
    private int state = idle;
    private boolean preparing;
    private boolean startWhenPrepared;
    private boolean loop;
    private float volume = 1f;
    private long duration;
    private long position;
    // uptime at which position was last brought up to date while started
    private long positionAt;

    AliPlayer(Context context) {
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        onInfoListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        onSeekCompleteListener = l;
    }

    public void setOnStateChangedListener(OnStateChangedListener l) {
        onStateChangedListener = l;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void enableHardwareDecoder(boolean enable) {
        // nothing is decoded here
    }

    public void setDisplay(SurfaceHolder holder) {
        // nothing is drawn here
    }

    /**
     * Does nothing in this stub, whereas the SDK's redraw draws the current frame on the display
     * again.
     */
    public void redraw() {
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public float getVolume() {
        return volume;
    }

    /**
     * Only stored here and returned by getVolume; the SDK's setVolume also sets the playback
     * volume of what it plays.
     */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    public long getDuration() {
        return duration;
    }

    /** Asynchronous, as the SDK's: the prepared (or error) report comes from the main looper. */
    public void prepare() {
        handler.removeCallbacks(tick);
        preparing = true;
        startWhenPrepared = false;
        position = 0;
        final UrlSource preparing = source;
        handler.post(() -> {
            if (this.source != preparing || !this.preparing) return;
            this.preparing = false;
            String uri = preparing == null ? null : preparing.getUri();
            Long learnt = uri == null ? null : readDuration(uri);
            if (learnt == null) {
                fail("cannot open source: " + uri);
                return;
            }
            duration = learnt;
            setState(prepared);
            if (onPreparedListener != null) onPreparedListener.onPrepared();
            if (startWhenPrepared) start();
        });
    }

    public void start() {
        if (preparing) {
            startWhenPrepared = true;
        } else if (state == prepared || state == paused) {
            positionAt = SystemClock.uptimeMillis();
            setState(started);
            handler.postDelayed(tick, REPORT_MS);
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (state != started) return;
        advance();
        handler.removeCallbacks(tick);
        setState(paused);
    }

    public void stop() {
        handler.removeCallbacks(tick);
        preparing = false;
        if (state != idle && state != stopped) setState(stopped);
    }

    public void reset() {
        handler.removeCallbacks(tick);
        preparing = false;
        source = null;
        duration = 0;
        position = 0;
        setState(idle);
    }

    /**
     * The SDK's release destroys the player. In this stub it only drops pending callbacks and the
     * source, and the state and listeners stay as they were.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        preparing = false;
        source = null;
    }

    /**
     * The mode is ignored in this stub, and the position lands exactly on the target clamped to
     * 0..duration (seekTo(-5) gives 0); the SDK honours the mode.
     */
    public void seekTo(long target, SeekMode mode) {
        if (state != prepared && state != started && state != paused && state != completion) return;
        position = Math.max(0, Math.min(target, duration));
        positionAt = SystemClock.uptimeMillis();
        handler.post(() -> {
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete();
        });
    }

    private void tick() {
        if (state != started) return;
        advance();
        if (position >= duration) {
            if (loop) {
                position = duration == 0 ? 0 : position % duration;
            } else {
                position = duration;
                info(position);
                setState(completion);
                if (onCompletionListener != null) onCompletionListener.onCompletion();
                return;
            }
        }
        info(position);
        handler.postDelayed(tick, REPORT_MS);
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        position += now - positionAt;
        positionAt = now;
    }

    private void info(long value) {
        if (onInfoListener != null) onInfoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, value));
    }

    private void fail(String msg) {
        Log.w(TAG, msg);
        setState(error);
        if (onErrorListener != null) onErrorListener.onError(new ErrorInfo(msg));
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        if (onStateChangedListener != null) onStateChangedListener.onStateChanged(newState);
    }

    private static Long readDuration(String uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri, new HashMap<>());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? null : Long.parseLong(ms);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
