/*
 * Provides the "AliyunView" React Native component, in which every VideoParent shares one static
 * AliyunVideoView player. The first instance builds the player, routes its callbacks to VideoUtils
 * events and registers for host lifecycle events. Props only store values on each parent. A tap on
 * a parent's video button reads them, moves the shared player into that parent and starts
 * playback. Host pause pauses the player, and catalyst teardown destroys it and clears the parent
 * map.
 */
package com.gallalor.react.views.video;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.gallalor.R;
import com.gallalor.react.modules.video.view.AliyunVodPlayView;
import com.gallalor.react.modules.video.view.VideoParent;
import com.gallalor.utils.VideoUtils;

import java.util.Map;

public class AliyunViewManager extends SimpleViewManager<VideoParent> implements LifecycleEventListener {

    private static final String TAG = AliyunVodPlayView.class.getSimpleName();
    private static final String REGISTRATIONNAME = "registrationName";
    /**
     * One player for the whole process; it is null until the first createViewInstance and again
     * after onCatalystInstanceDestroy.
     */
    private static AliyunVideoView videoView;

    /**
     * Parents keyed by native id; filled only through putVideoParent, with an entry removed when
     * its view is dropped and all of them cleared on teardown.
     */
    private static Map<Object, VideoParent> videoParents = new ArrayMap<>();

    @Override
    public String getName() {
        return "AliyunView";
    }

    @Override
    protected VideoParent createViewInstance(ThemedReactContext reactContext) {
        // The null check means the listeners and the lifecycle registration are set up once per
        // player, not once per view.
        if (videoView == null) {
            videoView = new AliyunVideoView(reactContext);
            videoView.setOnVideoListener(new OnVideoListener() {
                @Override
                public void onPrepared() {
                    // A poster shown at tap time stays up until the player reports that it is
                    // prepared.
                    VideoUtils.hidePoster();
                }

                @Override
                public void onProgress(long duration, long currentPosition, long viewTime) {
                    VideoUtils.sendVideoProgressEvent(duration, currentPosition, viewTime);
                }
            });
            videoView.setOnScreenChangeListener(() -> VideoUtils.sendVideoScreenChangeEvent(1));
            videoView.setOnVideoControllerListener(VideoUtils::sendControllerShowEvent);
            videoView.setOnPlayStateListener(VideoUtils::sendVideoPlayStateEvent);
            reactContext.addLifecycleEventListener(this);
        }

        VideoParent parent = new VideoParent(reactContext);
        parent.setBackgroundColor(Color.BLACK);
        parent.setVideoBtnClickListener(view -> {
            // The PlayVideo event is sent on every tap, before the reject and empty-url checks, so
            // JS also hears about taps that never start playback.
            VideoUtils.sendPlayVideoEvent(parent);

            if (parent.isRejectPlay()) return;
            if (TextUtils.isEmpty(parent.getVideoUrl())) return;


            VideoUtils.showPoster();
            // Moves the single player into this parent; since a view has one parent, any other
            // parent that was showing it loses the video.
            VideoUtils.switchVideoViewParent(videoView, parent);
            parent.setVideoBtnVisible(View.GONE);

            // The loop flag and url are read from the parent at tap time, so prop changes made
            // during playback only take effect on the next tap.
            videoView.reset();
            videoView.setIsLoopVideo(parent.isLoop());
            videoView.setDataSource(parent.getVideoUrl());
            videoView.prepare();
            videoView.start();
        });
        parent.addVideoBtn();
        return parent;
    }

    @ReactProp(name = "rejectPlay")
    public void rejectPlay(VideoParent view, boolean reject) {
        view.setRejectPlay(reject);
    }

    @ReactProp(name = "poster")
    public void poster(VideoParent view, String poster) {
        view.setPoster(poster);
    }

    @ReactProp(name = "fitCenter")
    public void fitCenter(VideoParent view, boolean fitCenter) {
        view.setFitCenter(fitCenter);
    }

    /**
     * 播放的视频链接
     */
    @ReactProp(name = "url")
    public void setDataSource(VideoParent view, String url) {
        view.setVideoUrl(url);
    }

    @ReactProp(name = "hideController")
    public void hideController(VideoParent view, boolean hideController) {
        view.setHideController(hideController);
    }

    @ReactProp(name = "loop")
    public void setLoop(VideoParent view, boolean loop) {
        view.setLoop(loop);
    }

    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each event name maps to itself as its registrationName, so JS receives it through a prop
        // of the same name, for example onPlayState.
        return MapBuilder.of(
                VideoEvent.PlayVideo, MapBuilder.of(REGISTRATIONNAME, VideoEvent.PlayVideo),
                VideoEvent.ControllerShow, MapBuilder.of(REGISTRATIONNAME, VideoEvent.ControllerShow),
                VideoEvent.OnPlayProgress, MapBuilder.of(REGISTRATIONNAME, VideoEvent.OnPlayProgress),
                VideoEvent.OnPlayState, MapBuilder.of(REGISTRATIONNAME, VideoEvent.OnPlayState),
                VideoEvent.VideoScreenChange, MapBuilder.of(REGISTRATIONNAME, VideoEvent.VideoScreenChange));
    }

    @Override
    public void onDropViewInstance(VideoParent view) {
        super.onDropViewInstance(view);
        // Removal uses the id stored in the view tag; a view with no tag gives a null key, which
        // removes nothing unless a null key was put.
        Object nativeId = view.getTag(R.id.view_tag_native_id);
        videoParents.remove(nativeId);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        if (videoView != null) {
            // Nulling after destroy lets the next createViewInstance build and wire a new player.
            videoView.destroy();
            videoView = null;
        }
        videoParents.clear();
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {
        // Resume does not restart playback; only pause is forwarded to the player.
        if (videoView != null) videoView.pause();
    }

    @Override
    public void onHostDestroy() {

    }

    private boolean isStrangePhone() {
        // True when Build.DEVICE matches one of a fixed set of names case-insensitively; two of
        // the entries also require a matching Build.MANUFACTURER.
        return "mx5".equalsIgnoreCase(Build.DEVICE)
                || "Redmi Note2".equalsIgnoreCase(Build.DEVICE)
                || "Z00A_1".equalsIgnoreCase(Build.DEVICE)
                || "hwH60-L02".equalsIgnoreCase(Build.DEVICE)
                || "hermes".equalsIgnoreCase(Build.DEVICE)
                || ("V4".equalsIgnoreCase(Build.DEVICE) && "Meitu".equalsIgnoreCase(Build.MANUFACTURER))
                || ("m1metal".equalsIgnoreCase(Build.DEVICE) && "Meizu".equalsIgnoreCase(Build.MANUFACTURER));
    }

    public static void putVideoParent(Object videoParentNativeId, VideoParent videoParent) {
        videoParents.put(videoParentNativeId, videoParent);
    }

    public static VideoParent getVideoParent(String videoParentNativeId) {
        return videoParents.get(videoParentNativeId);
    }

    public static AliyunVideoView getVideoView() {
        return videoView;
    }
}
