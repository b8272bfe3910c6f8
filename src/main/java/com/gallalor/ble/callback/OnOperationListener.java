/*
 * Hooks a backend supplies: each can* check decides whether an operation starts, and each on*
 * method does the Bluetooth work with the resolved device D.
 */
package com.gallalor.ble.callback;

import com.facebook.react.bridge.ReadableMap;

public interface OnOperationListener<D> {

    boolean canScan();

    void onScan(ScanCallback callback);

    void onCancelScan();

    boolean canConnect(String mac);

    void onConnect(String mac, D device, BleConnectCallback callback);

    void onDisconnect(String mac);

    boolean canGetData(int measureType, ReadableMap deviceInfo);

    void onGetBleData(D device, int measureType, ReadableMap deviceInfo, BleDataCallback callback);

    void onCancelGetBleData(int measureType);

}
