package com.gallalor.ble.impl.ota;

/**
 * EventBus event for conditions outside connection and sync. state holds a code such as
 * EVENT_FIRMWARE_FAIL.
 */
public class OtherEvent {

    public int state;

    /**
     * 固件升级失败
     */
    public static final int EVENT_FIRMWARE_FAIL = 1001;

    public OtherEvent(int state) {
        this.state = state;
    }
}
