/*
 * Holds a Bluetooth device found by a scan together with the signal strength it was seen at.
 */
package com.elneria.sdk.model;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的蓝牙设备及其信号强度。
 */
public class ScannedDevice {
    private BluetoothDevice device;
    private int rssi;

    public ScannedDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }
}
