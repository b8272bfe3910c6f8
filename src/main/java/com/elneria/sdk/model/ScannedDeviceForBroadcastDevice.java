/*
 * Extends ScannedDevice with values read from a broadcasting device: a MAC string, weight, imp,
 * unit, heart rate, and the raw and parsed data as strings. The constructor only forwards device
 * and rssi to the superclass. Every other field stays at its default (null or 0) until its setter
 * runs, so callers fill them after construction.
 */
package com.elneria.sdk.model;

import android.bluetooth.BluetoothDevice;

public class ScannedDeviceForBroadcastDevice extends ScannedDevice {
    /**
     * Kept apart from the BluetoothDevice passed to the constructor; it is set only through setMac
     * and is null until then.
     */
    private String mac;
    private float weight;
    private int imp;

    private int unit;

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    private int heartRate;

    public ScannedDeviceForBroadcastDevice(BluetoothDevice device, int rssi) {
        super(device, rssi);
    }
    public String getOriginalData() {
        return originalData;
    }

    public String getParsedData() {
        return parsedData;
    }

    private String originalData;

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public void setParsedData(String parsedData) {
        this.parsedData = parsedData;
    }

    private String parsedData;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public int getImp() {
        return imp;
    }

    public void setImp(int imp) {
        this.imp = imp;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
