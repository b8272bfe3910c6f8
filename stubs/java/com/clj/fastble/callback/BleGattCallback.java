/*
 * Stands in for FastBle's BleGattCallback (com.clj.fastble, not served on Maven Central): what
 * BleManager.connect reports.
 */
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {

    public abstract void onStartConnect(BleDevice bleDevice);

    /** After the time-out or a failed attempt, once the re-connects are used up. */
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /** Connected and its services discovered. */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /** A connected device dropped; isActiveDisConnected when BleManager.disconnect asked for it. */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
