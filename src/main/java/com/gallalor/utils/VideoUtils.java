/*
 * Moves one shared Aliyun video view between VideoParent containers, toggles their poster and play
 * button, and reports player events to React Native JavaScript. The player is the single instance
 * returned by AliyunViewManager.getVideoView(), and whichever VideoParent currently holds it is
 * the target of the screen, controller, play-state and progress events. Every event goes through
 * sendEvent, which dispatches it via RCTEventEmitter against a view id. getTargetPosition turns a
 * requested seek step into an absolute position scaled to the video's length.
 */
package com.gallalor.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.gallalor.R;
import com.gallalor.react.modules.video.view.VideoParent;
import com.gallalor.react.views.video.AliyunVideoView;
import com.gallalor.react.views.video.AliyunViewManager;

public class VideoUtils {
    /**
     * Keys of the event maps sent to JavaScript.
     */
    private static final String DURATION = "duration";
    private static final String VIEWTIME = "viewTime";
    private static final String STATE = "state";
    private static final String NATIVEID = "nativeID";
    private static final String ISSHOW = "isShow";



    public static void switchVideoViewParent(AliyunVideoView videoView, ViewGroup nextParent) {
        ViewParent oldParent = videoView.getParent();
        if (oldParent != null) {
            ((ViewGroup) oldParent).removeView(videoView);
        }
        // Inserted at index 0 so the player sits beneath the parent's other children and fills the
        // parent.
        nextParent.addView(videoView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Log.i("react", "nextParent.getWidth():" + nextParent.getWidth() + ",nextParent.getHeight():" + nextParent.getHeight());
        // Measures and lays out the player right away at the parent's current size instead of
        // waiting for the next layout pass. A parent that has not been laid out yet reports 0 by
        // 0.
        videoView.measureAll(
                View.MeasureSpec.makeMeasureSpec(nextParent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(nextParent.getHeight(), View.MeasureSpec.EXACTLY)
        );
        videoView.layout(nextParent.getLeft(), nextParent.getTop(), nextParent.getRight(), nextParent.getBottom());
    }


    /**
     * Targets the given view and identifies it by its native ID tag.
     */
    public static void sendPlayVideoEvent(View view) {
        WritableMap params = Arguments.createMap();
        params.putString(NATIVEID, getNativeID(view));
        sendEvent(view, "onPlayVideo", params);
    }

    public static void sendControllerShowEvent(boolean isShow) {
        // Skips the event when the player has no parent, since the event is addressed to that
        // parent.
        if (AliyunViewManager.getVideoView().getParent() == null) return;
        WritableMap params = Arguments.createMap();
        params.putBoolean(ISSHOW, isShow);
        VideoUtils.sendEvent((View) AliyunViewManager.getVideoView().getParent(), "onControllerShow", params);
    }

    public static void sendVideoScreenChangeEvent(int state) {
        if (AliyunViewManager.getVideoView() == null || AliyunViewManager.getVideoView().getParent() == null) return;
        WritableMap params = Arguments.createMap();
        params.putInt(STATE, state);
        VideoUtils.sendEvent((View) AliyunViewManager.getVideoView().getParent(), "onVideoScreenChange", params);
    }

    public static void sendVideoPlayStateEvent(AliyunVideoView.OnPlayStateListener.State state) {
        if (AliyunViewManager.getVideoView() == null || AliyunViewManager.getVideoView().getParent() == null) return;
        WritableMap params = Arguments.createMap();
        // Only Play and Pause produce an event, with state "play" or "pause", and any other state
        // sends nothing.
        switch (state) {
            case Play:
                params.putString(STATE, "play");
                sendEvent((View) AliyunViewManager.getVideoView().getParent(), "onPlayState", params);
                break;
            case Pause:
                params.putString(STATE, "pause");
                sendEvent((View) AliyunViewManager.getVideoView().getParent(), "onPlayState", params);
                break;
        }
    }

    public static void sendVideoProgressEvent(long duration, long currentPosition, long viewTime) {
        if (AliyunViewManager.getVideoView() == null || AliyunViewManager.getVideoView().getParent() == null) return;
        WritableMap params = Arguments.createMap();
        // Values are cast to int. The view time is sent under the key "viewTime".
        params.putInt(DURATION, (int) duration);
        params.putInt("progress", (int) currentPosition);
        params.putInt(VIEWTIME, (int) viewTime);
        sendEvent((View) AliyunViewManager.getVideoView().getParent(), "onPlayProgress", params);
    }

    public static void sendEvent(View view, String eventName, WritableMap params) {
        if (view == null) return;
        // The view's context must be a ReactContext, or the cast throws ClassCastException.
        // JavaScript receives the event under the view's id.
        RCTEventEmitter reactEventEmitter = ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class);
        if (reactEventEmitter == null) return;
        reactEventEmitter.receiveEvent(view.getId(), eventName, params);
    }

    public static String getNativeID(View view) {
        // Returns null when no native ID tag was set on the view.
        return (String) view.getTag(R.id.view_tag_native_id);
    }

    /**
     * The view losing the player shows its poster and button again, and the one about to receive
     * it hides both. The player itself is not moved here.
     */
    public static void switchPoster(VideoParent videoParent) {
        AliyunVideoView videoView = AliyunViewManager.getVideoView();
        if (videoView.getParent() != null) {
            VideoParent oldVideoParent = (VideoParent) videoView.getParent();
            oldVideoParent.setVideoBtnVisible(View.VISIBLE);
            oldVideoParent.setVideoPosterVisible(View.VISIBLE);
        }
        videoParent.setVideoPosterVisible(View.GONE);
        videoParent.setVideoBtnVisible(View.GONE);
    }

    public static void hidePoster() {
        AliyunVideoView videoView = AliyunViewManager.getVideoView();
        if (videoView.getParent() != null) {
            VideoParent oldVideoParent = (VideoParent) videoView.getParent();
            oldVideoParent.setVideoBtnVisible(View.GONE);
            oldVideoParent.setVideoPosterVisible(View.GONE);
        }
    }

    public static void showPoster() {
        AliyunVideoView videoView = AliyunViewManager.getVideoView();
        if (videoView.getParent() != null) {
            VideoParent oldVideoParent = (VideoParent) videoView.getParent();
            oldVideoParent.setVideoBtnVisible(View.VISIBLE);
            oldVideoParent.setVideoPosterVisible(View.VISIBLE);
        }
    }

    /**
     * The seek step shrinks as the video gets longer: an hour or more uses a tenth of targetTime,
     * over 30 minutes a fifth, over 10 a third, over 3 a half, and otherwise all of it. Lengths
     * count whole minutes, so 3 min 59 s counts as 3.
     */
    public static int getTargetPosition(long duration, long currentPosition, long targetTime) {
        long lengthMinutes = duration / 1000 / 60;
        int hours = (int) (lengthMinutes / 60);//小时
        int minutes = (int) (lengthMinutes % 60);//分钟
        long offset;
        if (hours >= 1) {
            offset = targetTime / 10;
        } else {
            if (minutes > 30) {
                offset = targetTime / 5;
            } else if (minutes > 10) {
                offset = targetTime / 3;
            } else if (minutes > 3) {
                offset = targetTime / 2;
            } else {
                offset = targetTime;
            }
        }
        // From here offset holds the absolute position, clamped to 0..duration. Example: duration
        // 1,200,000 ms (20 min), current 60,000 and target 30,000 give a step of 10,000 and a
        // result of 70,000.
        if (currentPosition + offset < 0)
            offset = 0;
        else if (currentPosition + offset > duration)
            offset = duration;
        else
            offset = currentPosition + offset;
        return (int) offset;
    }
}
