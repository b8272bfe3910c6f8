package com.gallalor.ble.impl.ota;

/**
 * EventBus event for the watch's data sync: status 1 while syncing (with progress), 2 when
 * done (100), 3 when the firmware is incomplete (0).
 */
public class SyncDataEvent {

    public int status;
    public int progress;

    public SyncDataEvent(int status, int progress) {
        this.status = status;
        this.progress = progress;
    }
}
