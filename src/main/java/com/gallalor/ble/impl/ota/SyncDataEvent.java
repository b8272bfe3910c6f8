package com.gallalor.ble.impl.ota;

/**
 * EventBus event for the watch's data sync: isSuccess 1 while syncing (with progress), 2 when
 * done (100), 3 when the firmware is incomplete (0).
 */
public class SyncDataEvent {

    public int isSuccess;
    public int progress;

    public SyncDataEvent(int isSuccess, int progress) {
        this.isSuccess = isSuccess;
        this.progress = progress;
    }
}
