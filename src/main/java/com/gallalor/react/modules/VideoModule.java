/*
 * Lets JavaScript drive a single shared AliyunVideoView obtained from AliyunViewManager. That one
 * player view is moved between VideoParent containers found by React nativeID, and is played,
 * paused, reset, detached and rotated. Since React methods run off the UI thread, view work is
 * posted either to the decor view or to the player view itself. Every method does nothing when no
 * player view is registered. isPlaying instead answers synchronously with false in that case.
 */
package com.gallalor.react.modules;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.util.ReactFindViewUtil;
import com.gallalor.react.modules.video.view.VideoParent;
import com.gallalor.react.views.video.AliyunVideoView;
import com.gallalor.react.views.video.AliyunViewManager;
import com.gallalor.utils.VideoUtils;

import javax.annotation.Nonnull;

@ReactModule(name = VideoModule.NAME)
public class VideoModule extends ReactContextBaseJavaModule {
    public static final String NAME = "VideoModule";

    public VideoModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Moves the player into the container tagged nativeId and plays videoUrl from scratch. The
     * order is: show the poster, pause, reparent, hide the container's play button, reset, apply
     * the container's loop flag, set the source, prepare, then start.
     */
    @ReactMethod
    public void setVideoUrl(String nativeId, String videoUrl) {
        Activity ctx = getCurrentActivity();
        AliyunVideoView aliyunVideoView = AliyunViewManager.getVideoView();
        // Returns silently if there is no player view, no nativeId or no activity.
        if (aliyunVideoView == null || TextUtils.isEmpty(nativeId) || ctx == null) return;
        View parentView = ctx.getWindow().getDecorView();
        // The nativeID lookup and all view changes run inside the posted task, on the UI thread.
        parentView.post(() -> {
            Log.w("react", "setVideoUrl -> nativeId:" + nativeId);
            // Searches the whole window's view tree for the nativeID; the view found must be a
            // VideoParent for this cast to hold, and if none is found nothing changes.
            VideoParent newVideoParent = (VideoParent) ReactFindViewUtil.findView(parentView, nativeId);
            if (newVideoParent != null) {
                VideoUtils.showPoster();
                aliyunVideoView.pause();
                VideoUtils.switchVideoViewParent(aliyunVideoView, newVideoParent);
                newVideoParent.setVideoBtnVisible(View.GONE);
                aliyunVideoView.reset();
                aliyunVideoView.setIsLoopVideo(newVideoParent.isLoop());
                aliyunVideoView.setDataSource(videoUrl);
                aliyunVideoView.prepare();
                aliyunVideoView.start();
            }
        });

    }

    /**
     * Reparents the player without pausing or resetting it, so playback continues in the new
     * container, whose play button and poster are both hidden.
     */
    @ReactMethod
    public void smoothSwitchVideoViewParent(String nativeId) {
        Activity ctx = getCurrentActivity();
        AliyunVideoView aliyunVideoView = AliyunViewManager.getVideoView();
        if (aliyunVideoView == null || TextUtils.isEmpty(nativeId) || ctx == null) return;
        View parentView = ctx.getWindow().getDecorView();
        parentView.post(() -> {
                    VideoParent newVideoParent = (VideoParent) ReactFindViewUtil.findView(parentView, nativeId);
                    Log.w("react", "smoothSwitchVideoViewParent -> nativeId:" + nativeId);
                    if (newVideoParent != null) {
                        VideoUtils.showPoster();
                        newVideoParent.setVideoBtnVisible(View.GONE);
                        newVideoParent.setVideoPosterVisible(View.GONE);
                        VideoUtils.switchVideoViewParent(aliyunVideoView, newVideoParent);
                    }
                }
        );
    }

    /**
     * Stops and resets playback, shows the poster, and detaches the player from whatever container
     * holds it.
     */
    @ReactMethod
    public void removeVideoFromViewParent() {
        AliyunVideoView aliyunVideoView = AliyunViewManager.getVideoView();
        if (aliyunVideoView == null || getCurrentActivity() == null) return;
        View parentView = getCurrentActivity().getWindow().getDecorView();
        parentView.post(() -> {
            ViewParent parent = aliyunVideoView.getParent();
            // A null parent means the player is already detached, so nothing is stopped or reset.
            if (parent != null) {
                aliyunVideoView.pause();
                aliyunVideoView.reset();
                VideoUtils.showPoster();
                ((ViewGroup) parent).removeView(aliyunVideoView);
            }
        });
    }

    /**
     * play, reset and pause post to the player view's own queue and are no-ops when no player view
     * exists.
     */
    @ReactMethod
    public void play() {
        AliyunVideoView aliyunVideoView = AliyunViewManager.getVideoView();
        if (aliyunVideoView != null) {
            aliyunVideoView.post(aliyunVideoView::start);
        }
    }

    @ReactMethod
    public void reset() {
        AliyunVideoView aliyunVideoView = AliyunViewManager.getVideoView();
        if (aliyunVideoView != null) {
            aliyunVideoView.post(aliyunVideoView::reset);
        }
    }

    /**
     * Being a blocking synchronous method, it returns the boolean straight to JavaScript and reads
     * the player state off the UI thread; with no player view it answers false.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean isPlaying() {
        AliyunVideoView aliyunVideoView = AliyunViewManager.getVideoView();
        return aliyunVideoView != null && aliyunVideoView.isPlaying();
    }

    @ReactMethod
    public void pause() {
        AliyunVideoView aliyunVideoView = AliyunViewManager.getVideoView();
        if (aliyunVideoView != null) {
            aliyunVideoView.post(aliyunVideoView::pause);
        }
    }

    /**
     * Reads the current configuration orientation. Portrait switches to landscape and sends event
     * value 3; any other value, landscape or undefined, switches to portrait and sends 2.
     */
    @ReactMethod
    public void toggleOrientation() {
        if (getCurrentActivity() == null) return;
        Configuration configuration = getCurrentActivity().getResources().getConfiguration();
        int cur = configuration.orientation;
        if (cur == Configuration.ORIENTATION_PORTRAIT) {
            getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            VideoUtils.sendVideoScreenChangeEvent(3);
        } else {
            getCurrentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            VideoUtils.sendVideoScreenChangeEvent(2);
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }
}
