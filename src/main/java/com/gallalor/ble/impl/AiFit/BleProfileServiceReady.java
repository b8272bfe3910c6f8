/*
 * Base for scale handlers: it binds the scale's WBYService and reports the binder through
 * onServiceBinded. It also runs a system BLE scan whose results the scale SDK turns into BroadData
 * for getAicareDevice. Subclasses supply the hooks; the binder held here backs isDeviceConnected,
 * and the isScanning flag keeps start and stop calls paired with the system scanner.
 */
package com.gallalor.ble.impl.AiFit;

import aicare.net.cn.iweightlibrary.entity.AlgorithmInfo;
import aicare.net.cn.iweightlibrary.entity.BodyFatData;
import aicare.net.cn.iweightlibrary.entity.BroadData;
import aicare.net.cn.iweightlibrary.entity.DecimalInfo;
import aicare.net.cn.iweightlibrary.entity.WeightData;
import aicare.net.cn.iweightlibrary.utils.AicareBleConfig;
import aicare.net.cn.iweightlibrary.wby.WBYService;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * AiFitSDKManager 的基类: 绑定秤的服务 WBYService, 用系统的 BLE 扫描找秤, 广播由 SDK 解析成
 * BroadData 后交给 getAicareDevice。
 */
public abstract class BleProfileServiceReady {
    private final Activity activity;
    /**
     * Set when the service connects and cleared when it disconnects; it is also null before the
     * first bind.
     */
    private WBYService.WBYBinder wbyBinder;
    /**
     * Tracks whether this object's scan is running; a scan failure also clears it, so startScan
     * can try again.
     */
    private boolean isScanning = false;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stored before the hook runs, so isDeviceConnected already sees it inside
            // onServiceBinded.
            wbyBinder = (WBYService.WBYBinder) service;
            onServiceBinded(wbyBinder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            wbyBinder = null;
            onServiceUnbinded();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BroadData broadData = AicareBleConfig.getBroadData(result.getDevice(), result.getScanRecord());
            // Results for which the SDK returns null are dropped without any callback.
            if (broadData != null) {
                getAicareDevice(broadData);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            isScanning = false;
            onError("扫描失败", errorCode);
        }
    };

    public BleProfileServiceReady(Activity activity) {
        this.activity = activity;
    }

    /**
     * 绑定 WBYService; address 为要连接的秤, 广播秤不需连接, 传 null。
     */
    public void bindService(String address) {
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later
        // through serviceConnection, not from this call.
        activity.bindService(new Intent(activity, WBYService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 已在扫描时不重复开始。
     */
    public void startScan() {
        if (!isScanning) {
            isScanning = true;
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(scanCallback);
        }
    }

    public void stopScan() {
        if (isScanning) {
            isScanning = false;
            // The callback object passed to startScan must be the same one passed here to stop
            // that scan.
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    public boolean isScanning() {
        return isScanning;
    }

    public boolean isDeviceConnected() {
        return wbyBinder != null && wbyBinder.isConnected();
    }

    /**
     * Hooks for the subclass; of these, this class itself calls only onError, onServiceBinded,
     * onServiceUnbinded and getAicareDevice.
     */
    protected abstract void onGetResult(int what, String obj);

    protected abstract void onGetSettingStatus(int whichSet);

    protected abstract void onError(String message, int errorCode);

    protected abstract void onGetWeightData(WeightData weightData);

    protected abstract void onGetAlgorithmInfo(AlgorithmInfo algorithmInfo);

    protected abstract void onGetFatData(boolean isStabilized, BodyFatData bodyFatData);

    protected abstract void onServiceBinded(WBYService.WBYBinder binder);

    protected abstract void onServiceUnbinded();

    protected abstract void getAicareDevice(BroadData broadData);

    protected abstract void onGetDecimalInfo(DecimalInfo decimalInfo);
}
