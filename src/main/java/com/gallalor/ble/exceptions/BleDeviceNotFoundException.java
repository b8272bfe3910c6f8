/*
 * Checked exception whose message carries the MAC that matched no device.
 */
package com.gallalor.ble.exceptions;

public class BleDeviceNotFoundException extends Exception {

    public BleDeviceNotFoundException(String mac) {
        super("找不到该mac地址对应的蓝牙设备 -> mac=" + mac);
    }

}
