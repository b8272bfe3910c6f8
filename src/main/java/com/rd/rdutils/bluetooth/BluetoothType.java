/*
 * Tags the source through which BleUtils found a connected device.
 */
package com.rd.rdutils.bluetooth;

public enum BluetoothType {

    GATT,//bluetooth_profile_gatt
    A2DP;//bluetooth_profile_a2dp
}
