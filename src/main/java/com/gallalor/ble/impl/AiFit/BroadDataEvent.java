/*
 * Immutable event carrying a found scale's name and address; both are fixed at construction and
 * exposed through getters.
 */
package com.gallalor.ble.impl.AiFit;

/**
 * 找到体重稳定的秤时经 EventBus 发给 AiFitBleSDK: 秤的名称和地址。
 */
public class BroadDataEvent {
    private final String name;
    private final String address;

    public BroadDataEvent(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
