package com.gallalor.ble.impl.ota;

/**
 * EventBus event for the watch's connection state. state holds the code MyNordicListener posts:
 * -1 disconnect, -2 unbind, 0 connecting, 1 connected, 2 services discovered, 3 authenticated.
 */
public class BleStateEvent {

    private final int state;

    public BleStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
