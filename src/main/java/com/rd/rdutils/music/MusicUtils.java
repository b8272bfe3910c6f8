/*
 * Simulates hardware media and volume buttons so that the active player or the system volume
 * reacts. Every public action sends a key-down and then a key-up event with one key code through
 * sendKeySync. sendKeySync dispatches through AudioManager on API 19 and later, and otherwise
 * falls back to an ordered ACTION_MEDIA_BUTTON broadcast. The volume actions also call
 * adjustStreamVolume on the music stream after the key pair.
 */
package com.rd.rdutils.music;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;

/**
 * 音乐相关操作
 */
public class MusicUtils {

    /**
     * 播放
     */
    public static void playMusic(Context context) {
        // A down event followed by an up event, the pattern every action here uses for a single
        // press.
        sendKeySync(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY);
        sendKeySync(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    /**
     * 暂停播放
     */
    public static void pauseMusic(Context context) {
        sendKeySync(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE);
        sendKeySync(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    /**
     * 停止播放
     */
    public static void stopMusic(Context context) {
        sendKeySync(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP);
        sendKeySync(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP);
    }

    /**
     * 上一曲
     */
    public static void lastMusic(Context context) {
        sendKeySync(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        sendKeySync(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    /**
     * 下一曲
     */
    public static void nextMusic(Context context) {
        sendKeySync(context, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT);
        sendKeySync(context, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT);

    }

    /**
     * 音量+
     */
    public static void upVolume(Context context) {
        setStreamVolume(context, true);
    }

    /**
     * 音量-
     */
    public static void downVolume(Context context) {
        setStreamVolume(context, false);
    }

    /**
     * Returns the music-stream volume read before the change, stepped by one without clamping (at
     * a maximum of 15, raising returns 16), or 0 when no AudioManager is available. The public
     * callers ignore this value.
     */
    private static int setStreamVolume(Context context, boolean isUp) {
        int keycode = isUp ? KeyEvent.KEYCODE_VOLUME_UP : KeyEvent.KEYCODE_VOLUME_DOWN;
        sendKeySync(context, KeyEvent.ACTION_DOWN, keycode);
        sendKeySync(context, KeyEvent.ACTION_UP, keycode);

        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            int curr = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (isUp) {
                curr++;
                // FLAG_SHOW_UI shows the system volume panel with each step.
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else {
                curr--;
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
            return curr;
        }
        return 0;
    }

    /**
     * 发送媒体按键事件，优先通过AudioManager分发，失败时改用广播
     */
    private static void sendKeySync(Context context, int action, int keycode) {
        // One uptime stamp serves as both down time and event time, and the repeat count is 0.
        long when = SystemClock.uptimeMillis();
        boolean isSended = false;
        try {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (mAudioManager != null) {
                    KeyEvent ev = keycode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ?
                            new KeyEvent(when, when, action, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, 0) : new KeyEvent(when, when, action, keycode, 0);
                    mAudioManager.dispatchMediaKeyEvent(ev);
                    isSended = true;
                }
            }
        } catch (Exception ignored) {
        }
        // Reached before API 19, when no AudioManager is returned, or when dispatch threw. The
        // broadcast reaches ACTION_MEDIA_BUTTON receivers in priority order.
        if (!isSended) {
            KeyEvent ev = new KeyEvent(when, when, action, keycode, 0);
            Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
            intent.putExtra(Intent.EXTRA_KEY_EVENT, ev);
            context.sendOrderedBroadcast(intent, null);
        }
    }
}
