/*
 * Backend built on the FastBle BleManager singleton. Its onInit runs the base class setup and then
 * configures the library's reconnect, timeout and scan rules.
 */
package com.gallalor.ble.impl;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.facebook.react.bridge.ReadableMap;
import com.gallalor.ble.callback.BleConnectCallback;
import com.gallalor.ble.callback.BleDataCallback;
import com.gallalor.ble.callback.ScanCallback;

public class CommonBleSDK extends ReactBleSDK {

    @Override
    public void onInit(Context context, BleServerImpl.BleHandler handler) {
        // Must come first: the base class stores the BleHandler here. The context must be an
        // Application, because the next line casts it.
        super.onInit(context, handler);
        //蓝牙设备
        BleManager.getInstance().init((Application) context);
        // One reconnect attempt after 5000 ms, and each operation times out after 5000 ms.
        BleManager.getInstance()
                .enableLog(false)
                .setReConnectCount(1, 5000)
                .setOperateTimeout(5000);

        // A scan stops on its own after 10000 ms.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setScanTimeOut(10000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    @Override
    public void onScan(ScanCallback callback) {

    }

    @Override
    public void onCancelScan() {

    }

    @Override
    public void onConnect(String mac, Object device, BleConnectCallback callback) {

    }

    @Override
    public void onDisconnect(String mac) {

    }

    @Override
    public void onGetBleData(Object device, int measureType, ReadableMap deviceInfo, BleDataCallback callback) {

    }

    @Override
    public void onCancelGetBleData(int measureType) {

    }
}
