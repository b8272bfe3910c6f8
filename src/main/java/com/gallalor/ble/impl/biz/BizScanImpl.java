/*
 * Receives FastBle scan events and reports, at the end of a scan, every device that has a name.
 * Progress events are ignored. The full result list, unnamed devices included, then replaces the
 * SDK's device cache.
 */
package com.gallalor.ble.impl.biz;

import android.text.TextUtils;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.gallalor.ble.callback.ScanCallback;
import com.gallalor.ble.utils.ReactDataHelper;

import java.util.List;

public class BizScanImpl extends BleScanCallback {
    private BizBleSDK bizBleSDK;
    private ScanCallback callback;


    public BizScanImpl(BizBleSDK bizBleSDK, ScanCallback callback) {
        this.bizBleSDK = bizBleSDK;
        this.callback = callback;
    }

    @Override
    public void onScanStarted(boolean success) {

    }

    @Override
    public void onScanning(BleDevice result) {


    }

    @Override
    public void onScanFinished(List<BleDevice> scanResultList) {
        WritableArray bleDevices = Arguments.createArray();
        // A null result list reports nothing and leaves the old cache in place.
        if (scanResultList != null) {
            for (BleDevice bleDevice : scanResultList) {
                //收集所有有蓝牙名称的设备
                if (!TextUtils.isEmpty(bleDevice.getName())) {
                    WritableMap device = ReactDataHelper.createBleDevice(bleDevice.getName(), bleDevice.getMac());
                    bleDevices.pushMap(device);
                }
            }
            // A scan that finds no named device is reported as a failure.
            if (bleDevices.size() > 0) {
                WritableMap scanResult = ReactDataHelper.createScanResult(1, "扫描到设备", bleDevices);
                callback.onResult(scanResult, true);
            } else {
                WritableMap failResult = ReactDataHelper.createFailResult("扫描不到设备", null);
                callback.onResult(failResult, true);
            }
            bizBleSDK.clearCache();
            // The cache is cleared and refilled with every scanned device keyed by getMac, so
            // later MAC lookups only find devices from this scan.
            bizBleSDK.cacheDevices(scanResultList, BleDevice::getMac);
        }
    }
}
