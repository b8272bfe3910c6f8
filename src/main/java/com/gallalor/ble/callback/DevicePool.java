package com.gallalor.ble.callback;

import com.facebook.react.bridge.ReadableMap;
import com.gallalor.ble.exceptions.BleDeviceNotFoundException;
import com.gallalor.ble.resolver.GetMacFromDeviceResolver;

import java.util.List;
import java.util.Map;

/**
 * MAC-keyed cache of backend device objects. connect and getBleData find devices only through it,
 * so a device must be cached before use; in ReactBleSDK a repeated MAC replaces the earlier entry
 * and an empty MAC is never found.
 */
public interface DevicePool<T> {

    /**
     * 缓存mac和蓝牙设备的对应关系
     * @param mac
     * @param device
     */
    void cacheDevice(String mac, T device);

    /**
     * 缓存mac和蓝牙设备的对应关系
     * @param deviceInfo
     * @param device
     */
    void cacheDevice(ReadableMap deviceInfo, T device);

    /**
     * 缓存多个蓝牙设备
     * @param devices
     * @param macResolver
     */
    void cacheDevices(List<T> devices, GetMacFromDeviceResolver<T> macResolver);

    /**
     * 通过mac地址获取蓝牙设备
     * @param mac
     * @return
     * @throws BleDeviceNotFoundException 找不到该蓝牙设备
     */
    T getDevice(String mac) throws BleDeviceNotFoundException;

    /**
     * 通过mac地址获取蓝牙设备
     * @param deviceInfo
     * @return
     * @throws BleDeviceNotFoundException
     */
    T getDevice(ReadableMap deviceInfo) throws BleDeviceNotFoundException;

    /**
     * 获取缓存的蓝牙设备池
     * @return
     */
    Map<String, T> getDevicePool();

    /**
     * 清除缓存的设备池
     */
    void clearCache();

}
