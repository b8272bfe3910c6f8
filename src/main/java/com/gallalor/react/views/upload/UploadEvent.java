/*
 * Carries one upload event from a native view to JavaScript. The event name selects the JS
 * handler, and only the progress event gets a map holding the percent. Events are never merged, so
 * every progress step that is dispatched reaches JS.
 */
package com.gallalor.react.views.upload;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class UploadEvent extends Event {

    private WritableMap map;

    private String eventName;

    public UploadEvent(String eventName, int viewId, int progress) {
        super(viewId);
        this.eventName = eventName;
        // Any other name leaves map null, so finished and fail events reach JS with no payload.
        if (TextUtils.equals(this.eventName, UploadViewManager.ONPROGRESS)) {
            this.map = Arguments.createMap();
            map.putInt(UploadViewManager.PROGRESS, progress);
        }
    }


    @Override
    public boolean canCoalesce() {
        return false;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(getViewTag(), getEventName(), map);
    }
}
