package com.rd.rdutils.bluetooth;

/**
 * 已连接的蓝牙设备信息
 */
public class BluetoothInfo {
    private String address;
    private String name;
    private BluetoothType type;

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public BluetoothType getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(BluetoothType type) {
        this.type = type;
    }
}
