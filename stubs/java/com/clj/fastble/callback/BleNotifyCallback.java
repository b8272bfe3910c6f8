/*
 * Stands in for FastBle's BleNotifyCallback (com.clj.fastble, not served on Maven Central), in the
 * form this app calls it: the outcome is told with the device's MAC.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {

    public abstract void onNotifySuccess(String mac);

    public abstract void onNotifyFailure(String mac, BleException exception);

    /** Each value the device notifies. */
    public abstract void onCharacteristicChanged(byte[] data);
}
