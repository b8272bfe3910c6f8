/*
 * Integer codes 1 through 7 for Bluetooth scan results, weighing success or failure, and
 * heart-rate success, failure and start.
 */
package com.elneria.sdk.bluetoothscan;

public class ElneriaBlueToothProfile {
    public static final int BLUETOOTH_DEVICE_FOUND = 1;
    public static final int BLUETOOTH_DEVICE_NOTFOUND = 2;
    public static final int WEIGHTING_SUCCESS = 3;
    public static final int WEIGHTING_FAILURE = 4;
    public static final int HEARTRATE_SUCCESS = 5;
    public static final int HEARTRATE_FAILURE = 6;
    public static final int START_HEARTRATE = 7;
}
