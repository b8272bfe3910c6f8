/*
 * Platform scan callback for OtaSDK. Each advertisement is parsed for service UUIDs. A device
 * RDNordicBase accepts replaces OtaSDK's device cache, stops the scan and goes to the React
 * callback as a one-device list. Unusable results and scan failures are reported as failures to
 * the same callback.
 */
package com.gallalor.ble.impl.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.gallalor.ble.utils.ReactDataHelper;
import com.rd.rdnordic.RDNordicBase;
import com.rd.rdutils.bluetooth.BleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OtaScanImpl extends ScanCallback {

  private OtaSDK otaSDK;
  private com.gallalor.ble.callback.ScanCallback callback;

  public OtaScanImpl(OtaSDK otaSDK, com.gallalor.ble.callback.ScanCallback callback) {
    this.otaSDK = otaSDK;
    this.callback = callback;
  }

  @Override
  public void onScanResult(int callbackType, ScanResult result) {
    // A null result, a null device or a missing or empty record each send a failure report
    // without stopping the scan, so the caller may get several.
    if (result == null) {
      WritableMap resultMap = ReactDataHelper.createFailResult("扫描不到设备", null);
      callback.onResult(resultMap, true);
      return;
    }
    BluetoothDevice bluetoothDevice = result.getDevice();
    if (bluetoothDevice == null) {
      WritableMap resultMap = ReactDataHelper.createFailResult("扫描不到设备", null);
      callback.onResult(resultMap, true);
      return;
    }
    ScanRecord scanRecord = result.getScanRecord();
    // getScanRecord may be null, so it is checked before its raw advertisement bytes are read.
    byte[] bytes = scanRecord == null ? null : scanRecord.getBytes();
    if (bytes == null) {
      WritableMap resultMap = ReactDataHelper.createFailResult("扫描不到设备", null);
      callback.onResult(resultMap, true);
      return;
    }
    if (bytes.length == 0) {
      WritableMap resultMap = ReactDataHelper.createFailResult("扫描不到设备", null);
      callback.onResult(resultMap, true);
      return;
    }
    List<BluetoothDevice> cacheDevices = new ArrayList<>();
    cacheDevices.clear();
    // A null UUID list, or one RDNordicBase does not accept, is passed over with no report to the
    // caller.
    List<UUID> uuids = BleUtils.getUUID(bytes);
    if (uuids != null && RDNordicBase.isRDNordicDevice(uuids)) {
      WritableArray arr = Arguments.createArray();
      WritableMap map = ReactDataHelper.createBleDevice(bluetoothDevice.getName(),
        bluetoothDevice.getAddress());
      arr.pushMap(map);
      Log.e("OtaSDK", "onScanResult: " + Arguments.toList(arr));
      cacheDevices.add(bluetoothDevice);
      // The cache is cleared first so it holds only this device, keyed by its address; the scan is
      // then cancelled before the result is sent.
      otaSDK.clearCache();
      otaSDK.cacheDevices(cacheDevices, BluetoothDevice::getAddress);
      otaSDK.cancelScan();
      WritableMap readableMap = ReactDataHelper.createScanResult(1, "扫描到设备", arr);
      callback.onResult(readableMap, true);
    }
    super.onScanResult(callbackType, result);
  }

  @Override
  public void onScanFailed(int errorCode) {
    // Every error code is reported the same way, as a failure with final flag true.
    super.onScanFailed(errorCode);
    WritableMap map = ReactDataHelper.createFailResult("扫描不到设备", null);
    callback.onResult(map, true);
  }
}
