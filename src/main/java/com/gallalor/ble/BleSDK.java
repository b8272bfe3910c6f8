/*
 * Contract for each Bluetooth backend, which BleServer picks by numeric type. A backend is first
 * given a context and a handler, then scans, connects by MAC and reads measurement data. Each of
 * these has a busy flag, a cancel call and a callback, and onDestroy stops them all.
 */
package com.gallalor.ble;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;
import com.gallalor.ble.callback.BleConnectCallback;
import com.gallalor.ble.callback.BleDataCallback;
import com.gallalor.ble.callback.ScanCallback;
import com.gallalor.ble.impl.BleServerImpl;

public interface BleSDK {

    void onInit(Context context, BleServerImpl.BleHandler handler);

    void scan(ScanCallback callback);

    void setScanning(boolean scanning);

    boolean isScanning();

    void cancelScan();

    void connect(String mac, BleConnectCallback callback);

    void setConnecting(boolean connecting);

    boolean isConnecting();

    void disconnect(String mac);

    void maybeDisconnect();

    void getBleData(int measureType, ReadableMap deviceInfo, BleDataCallback callback);

    void setGettingBleData(boolean gettingBleData);

    boolean isGettingBleData();

    void cancelGetBleData(int measureType);

    void onDestroy();

}
