/*
 * Native module that passes JS calls straight to the RecordAudio singleton for recording, playback
 * and compression, and to HideBottomBtn for showing or hiding the current activity's system bars.
 */
package com.gallalor.react.modules;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.gallalor.audio.RecordAudio;

import javax.annotation.Nonnull;

/**
 * Hands JS's calls on to RecordAudio, which answers on the "audio" and "compress" events, and to
 * HideBottomBtn for the current activity's system bars.
 */
@ReactModule(name = RecordAudioModule.NAME)
public class RecordAudioModule extends ReactContextBaseJavaModule {
    /**
     * JS reaches this module as NativeModules.RecordAudioModule.
     */
    public static final String NAME = "RecordAudioModule";

    public RecordAudioModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void startRecord(String token, String uploadUrl) {
        RecordAudio.getInstance().startRecord(token, uploadUrl);
    }

    @ReactMethod
    public void stopRecord() {
        RecordAudio.getInstance().stopRecord();
    }

    @ReactMethod
    public void startPlay(String path) {
        RecordAudio.getInstance().startPlay(path);
    }

    @ReactMethod
    public void stopPlay() {
        RecordAudio.getInstance().stopPlay();
    }

    @ReactMethod
    public void compressImage(String path) {
        RecordAudio.getInstance().compressImage(path);
    }

    @ReactMethod
    public void compressVideo(String path) {
        RecordAudio.getInstance().compressVideo(path);
    }

    @ReactMethod
    public void goHide(String apptoken) {
        // getCurrentActivity may be null when no activity is in front, and HideBottomBtn then
        // returns without touching any window. Otherwise HideBottomBtn moves the window change
        // onto the activity's UI thread.
        HideBottomBtn.goHide(getCurrentActivity(), apptoken);
    }

    @ReactMethod
    public void goShow(String apptoken) {
        HideBottomBtn.goShow(getCurrentActivity(), apptoken);
    }
}
