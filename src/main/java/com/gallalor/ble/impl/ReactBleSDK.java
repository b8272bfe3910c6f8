/*
 * Base class for backends whose devices have type D. It keeps a MAC-to-device pool and three busy
 * flags. Its final entry points check the flag or a can* hook, update state, then call the
 * subclass's on* hook. Subclasses must fill the pool through cacheDevice before connect or
 * getBleData can find a device, and must clear the flags through the setters when work ends on its
 * own. Data reads always target the device at connectingMac.
 */
package com.gallalor.ble.impl;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.facebook.react.bridge.ReadableMap;
import com.gallalor.app.global.Global;
import com.gallalor.ble.BleSDK;
import com.gallalor.ble.callback.BleConnectCallback;
import com.gallalor.ble.callback.BleDataCallback;
import com.gallalor.ble.callback.DevicePool;
import com.gallalor.ble.callback.OnOperationListener;
import com.gallalor.ble.callback.ScanCallback;
import com.gallalor.ble.exceptions.BleDeviceNotFoundException;
import com.gallalor.ble.resolver.GetMacFromDeviceResolver;
import com.gallalor.ble.utils.ReactDataHelper;

import java.util.List;
import java.util.Map;

public abstract class ReactBleSDK<D> implements BleSDK, DevicePool<D>, OnOperationListener<D> {

    /**
     * Keyed by MAC; a null or empty MAC is never looked up, as both getDevice overloads throw
     * first.
     */
    private Map<String, D> devicePool = new ArrayMap<>();
    private BleServerImpl.BleHandler handler;

    private boolean isGettingBleData = false;
    private boolean isScanning = false;
    private boolean isConnecting = false;

    /**
     * MAC of the current connection, set by connect or setConnectingMac and nulled after
     * onDisconnect.
     */
    private String connectingMac = null;
    /**
     * Type of the read in progress, kept so that a newer getBleData or onDestroy can cancel it by
     * type.
     */
    private int measureType;

    @CallSuper
    @Override
    public void onInit(Context context, BleServerImpl.BleHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void scan(ScanCallback callback) {
        // While a scan runs this does nothing, and the callback gets no call.
        if (canScan()) {
            isScanning = true;
            onScan(callback);
        }
    }

    @Override
    public boolean canScan() {
        return !isScanning();
    }

    @Override
    public void setScanning(boolean scanning) {
        isScanning = scanning;
    }

    @Override
    public boolean isScanning() {
        return isScanning;
    }

    @Override
    public final void cancelScan() {
        Log.i("react", "cancelScan");
        // With Bluetooth off this returns before touching the flag, so isScanning stays true;
        // disconnect and cancelGetBleData behave the same way.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        if (isScanning) {
            isScanning = false;
            onCancelScan();
        }
    }

    @Override
    public boolean canConnect(String mac) {
        // Blocks only a repeat connect to the MAC already connecting. With connectingMac "A" and
        // isConnecting true, "A" gives false and "B" gives true.
        return !TextUtils.equals(getConnectingMac(), mac) || !isConnecting();
    }

    @Override
    public final void connect(String mac, BleConnectCallback callback) {
        if (canConnect(mac)) {
            try {
                // The lookup comes first, so a missing device leaves connectingMac and
                // isConnecting unchanged; the failure goes to the callback as a final result.
                D device = getDevice(mac);
                // A connect to another MAC replaces connectingMac.
                connectingMac = mac;
                isConnecting = true;
                onConnect(mac, device, callback);
            } catch (BleDeviceNotFoundException e) {
                e.printStackTrace();
                callback.onResult(false, ReactDataHelper.createFailResult("连接失败,找不到相应的蓝牙设备", null), true);
            }
        }
    }

    @Override
    public void setConnecting(boolean connecting) {
        isConnecting = connecting;
    }

    @Override
    public boolean isConnecting() {
        return isConnecting;
    }

    @Override
    public final void disconnect(String mac) {
        Log.i("react", "disconnect->" + mac);
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        // The mac argument is only passed on; the state check uses isConnecting alone.
        if (isConnecting) {
            isConnecting = false;
            onDisconnect(mac);
            // Cleared after the hook, so onDisconnect can still read getConnectingMac.
            connectingMac = null;
        }
    }

    @Override
    public void maybeDisconnect() {
        if (isConnecting && !TextUtils.isEmpty(connectingMac)) {
            disconnect(connectingMac);
        }
    }

    @Override
    public boolean canGetData(int measureType, ReadableMap deviceInfo) {
        // Only a live connection is required; measureType and deviceInfo are not checked here.
        if (!isConnecting()) {
            Global.showToast("暂无设备连接中，无法获取数据");
            return false;
        }
        return true;
    }

    @Override
    public final void getBleData(int measureType, ReadableMap deviceInfo, BleDataCallback callback) {
        if (canGetData(measureType, deviceInfo)) {
            try {
                // The device comes from connectingMac, not deviceInfo, which is only passed on to
                // the hook.
                D device = getDevice(getConnectingMac());
                if (isGettingBleData) {
                    // Cancels with the stored type before it is overwritten. For example, with
                    // type 1 running and type 2 requested, onCancelGetBleData(1) runs, then
                    // onGetBleData for 2.
                    cancelGetBleData(this.measureType);
                }
                this.measureType = measureType;
                isGettingBleData = true;
                onGetBleData(device, measureType, deviceInfo, callback);
            } catch (BleDeviceNotFoundException e) {
                e.printStackTrace();
                callback.onResult(ReactDataHelper.createFailResult("获取蓝牙数据失败，没有找到相应蓝牙设备", null), true);
            }
        }
    }

    @Override
    public void setGettingBleData(boolean gettingBleData) {
        isGettingBleData = gettingBleData;
    }

    @Override
    public boolean isGettingBleData() {
        return isGettingBleData;
    }

    @Override
    public final void cancelGetBleData(int measureType) {
        Log.i("react", "cancelGetBleData->" + measureType);
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        if (isGettingBleData) {
            isGettingBleData = false;
            onCancelGetBleData(measureType);
        }
    }

    @Override
    public void cacheDevice(String mac, D device) {
        devicePool.put(mac, device);
    }

    @Override
    public void cacheDevice(ReadableMap deviceInfo, D device) {
        devicePool.put(ReactDataHelper.getMac(deviceInfo), device);
    }

    @Override
    public void cacheDevices(List<D> devices, GetMacFromDeviceResolver<D> resolver) {
        for (int i = 0; i < devices.size(); i++) {
            D device = devices.get(i);
            // A repeated MAC overwrites the earlier device, so the last one in the list wins.
            devicePool.put(resolver.getMac(device), device);
        }
    }

    @Override
    public D getDevice(String mac) throws BleDeviceNotFoundException {
        // Null and empty MACs both throw, with the MAC in the message.
        if (TextUtils.isEmpty(mac)) {
            throw new BleDeviceNotFoundException(mac);
        }
        D device = devicePool.get(mac);
        if (device == null) {
            throw new BleDeviceNotFoundException(mac);
        }
        return device;
    }

    @Override
    public D getDevice(ReadableMap deviceInfo) throws BleDeviceNotFoundException {
        String mac = ReactDataHelper.getMac(deviceInfo);
        if (TextUtils.isEmpty(mac)) {
            throw new BleDeviceNotFoundException(mac);
        }
        D device = devicePool.get(mac);
        if (device == null) {
            throw new BleDeviceNotFoundException(mac);
        }
        return device;
    }

    @Override
    public Map<String, D> getDevicePool() {
        // Returns the live map, so changes made through it alter the pool.
        return devicePool;
    }

    @Override
    public void clearCache() {
        devicePool.clear();
    }

    public void setConnectingMac(String connectingMac) {
        this.connectingMac = connectingMac;
    }

    public String getConnectingMac() {
        return connectingMac;
    }

    public int getMeasureType() {
        return measureType;
    }

    public BleServerImpl.BleHandler getHandler() {
        return handler;
    }

    /**
     * Requires onInit to have run, since the handler is used. Each stop goes through the public
     * cancel path, so with Bluetooth off the flags stay set and those hooks are skipped.
     * Afterwards the handler cannot be used and the pool is empty.
     */
    @CallSuper
    @Override
    public void onDestroy() {
        //停止扫描设备
        if (isScanning()) {
            cancelScan();
        }
        //停止连接设备
        if (isConnecting()) {
            maybeDisconnect();
        }
        //停止获取蓝牙数据
        if (isGettingBleData()) {
            cancelGetBleData(getMeasureType());
        }
        //清除handler的回调
        handler.removeAllCallbacks();
        //清除该连接池
        devicePool.clear();
    }

}
