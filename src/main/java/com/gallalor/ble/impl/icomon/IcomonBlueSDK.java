/*
 * Connects an ICDeviceManager scale to the React Native BLE layer. The class registers itself as
 * both the manager delegate and the scan delegate. Scan, connect and the weight request all start
 * the same scan and differ only in the value stored in type. Each scan result is added to the
 * manager, and a stabilized weight reading then finishes the pending operation, either as React
 * events through sendMessage or through the stored BleDataCallback. The callbacks share mWeight,
 * device, deviceName and type, so onInit has to run first, and onDestroy detaches the delegate and
 * clears the context.
 */
package com.gallalor.ble.impl.icomon;

import android.content.Context;
import android.util.Log;

import cn.icomon.icdevicemanager.ICDeviceManager;
import cn.icomon.icdevicemanager.ICDeviceManagerDelegate;
import cn.icomon.icdevicemanager.callback.ICScanDeviceDelegate;
import cn.icomon.icdevicemanager.model.data.ICCoordData;
import cn.icomon.icdevicemanager.model.data.ICKitchenScaleData;
import cn.icomon.icdevicemanager.model.data.ICRulerData;
import cn.icomon.icdevicemanager.model.data.ICSkipData;
import cn.icomon.icdevicemanager.model.data.ICWeightCenterData;
import cn.icomon.icdevicemanager.model.data.ICWeightData;
import cn.icomon.icdevicemanager.model.data.ICWeightHistoryData;
import cn.icomon.icdevicemanager.model.device.ICDevice;
import cn.icomon.icdevicemanager.model.device.ICDeviceInfo;
import cn.icomon.icdevicemanager.model.device.ICScanDeviceInfo;
import cn.icomon.icdevicemanager.model.other.ICConstant;
import cn.icomon.icdevicemanager.model.other.ICDeviceManagerConfig;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.gallalor.MainApplication;
import com.gallalor.ble.callback.BleConnectCallback;
import com.gallalor.ble.callback.BleDataCallback;
import com.gallalor.ble.callback.ScanCallback;
import com.gallalor.ble.impl.BleServerImpl;
import com.gallalor.ble.impl.ReactBleSDK;
import com.gallalor.ble.utils.ReactDataHelper;

public class IcomonBlueSDK extends ReactBleSDK<String> implements ICScanDeviceDelegate, ICDeviceManagerDelegate {
    /**
     * Values of type; type starts at 0, which matches none of them, so no event is sent for weight
     * data until an operation starts. It goes back to 0 once the operation has reported.
     */
    private static final int SCAN = 100;
    private static final int CONNECT = 101;
    private static final int ONGETBLEDATA = 102;
    private static final String TAG = "IcomonBlueSDK";
    /**
     * Set in onInit and cleared in onDestroy; initSDK and sendMessage both dereference it, so they
     * need it to be non-null.
     */
    private Context mContext;
    //体重
    private double mWeight = 0;
    //蓝牙设备
    private ICDevice device;
    //蓝牙设备名称
    private String deviceName = "";
    //当前操作方式
    private int type = 0;
    //获取数据的回调
    private BleDataCallback bleDataCallback;

    @Override
    public void onInit(Context context, BleServerImpl.BleHandler handler) {
        // The base class is initialised before the manager, so its state exists before any manager
        // callback can arrive.
        super.onInit(context, handler);
        mContext = context;
        initSDK();
    }

    /**
     * The delegate is set before initMgrWithConfig, so onInitFinish and onBleState already reach
     * this object.
     */
    void initSDK() {
        ICDeviceManagerConfig mgrConfig = new ICDeviceManagerConfig();
        // The manager gets the application context rather than the context that was passed in.
        mgrConfig.context = mContext.getApplicationContext();
        ICDeviceManager.shared().setDelegate(this);
        ICDeviceManager.shared().initMgrWithConfig(mgrConfig);
    }

    /**
     * The callback argument is not stored; scan results reach the JS side only as scan_event
     * events sent from the manager callbacks.
     */
    @Override
    public void onScan(ScanCallback callback) {
        // type is set before the scan starts, so onScanResult and onReceiveWeightData know that a
        // stabilized reading should produce a scan_event.
        type = SCAN;
        ICDeviceManager.shared().scanDevice(this);
        Log.e(TAG, "开始扫描。。。。。");
    }

    @Override
    public void onCancelScan() {
        // Only the scan stops; type keeps its value, so a reading that is already in flight can
        // still complete the operation.
        ICDeviceManager.shared().stopScan();
    }

    /**
     * The mac and name arguments are not used: the scan is started again, and whichever device
     * onScanResult last stored becomes the connected one.
     */
    @Override
    public void onConnect(String mac, String name, BleConnectCallback callback) {
        type = CONNECT;
        ICDeviceManager.shared().scanDevice(this);
        Log.e(TAG, "开始扫描。。。。。");
    }

    @Override
    public void onDisconnect(String mac) {

    }

    @Override
    public void onGetBleData(String name, int dataType, ReadableMap params, BleDataCallback callback) {
        // The callback is stored before the switch, including for unsupported data types.
        bleDataCallback = callback;
        switch (dataType) {
            case ReactDataHelper.WEIGHT_TYPE://获取体重
                // A cached reading answers at once. For example, mWeight 62.5 becomes the string
                // "62.5" and then 62.5f for the result.
                if (callback != null && mWeight != 0) {
                    WritableMap writableMap = ReactDataHelper.createWeightResult(1, "获取体重测量数据成功", getMeasureType(), Float.parseFloat(String.valueOf(mWeight)));
                    bleDataCallback.onResult(writableMap, true);
                }
                // With no reading yet (mWeight 0), a scan starts instead and the answer comes
                // later from onReceiveWeightData. Because mWeight is either 0 or not, at most one
                // of the two branches runs.
                if (bleDataCallback != null && mWeight == 0) {//如果未扫描连接，则先扫描连接
                    ICDeviceManager.shared().scanDevice(this);
                    Log.e(TAG, "开始扫描。。。。。");
                    type = ONGETBLEDATA;
                }
                break;
            default:
                callback.onResult(ReactDataHelper.createFailResult("暂不支持获取该数据", null), true);
                break;
        }
    }

    @Override
    public void onCancelGetBleData(int dataType) {

    }

    @Override
    public void onInitFinish(boolean bSuccess) {
        Log.e(TAG, "SDK init result:" + bSuccess);
    }

    @Override
    public void onBleState(ICConstant.ICBleState state) {
        Log.e(TAG, "ble state:" + state);
        if (state == ICConstant.ICBleState.ICBleStatePoweredOn) {
            Log.e(TAG, "ble state:ICBleStatePoweredOn===" + "蓝牙已打开");
        }
    }

    /**
     * Each reported device replaces the device field with a new ICDevice carrying only its MAC,
     * then asks the manager to add it; the outcome arrives in the lambda.
     */
    @Override
    public void onScanResult(ICScanDeviceInfo scanDeviceInfo) {
        device = new ICDevice();
        device.setMacAddr(scanDeviceInfo.getMacAddr());
        ICDeviceManager.shared().addDevice(device, (addedDevice, code) -> {
            Log.e(TAG, "add device state :" + code);
            // deviceName is updated whatever the add result, so it always names the last reported
            // device.
            deviceName = scanDeviceInfo.getName();
            // A failed add ends the operation with a failure event for SCAN and CONNECT, and a
            // failure result for a pending weight request.
            if (code != ICConstant.ICAddDeviceCallBackCode.ICAddDeviceCallBackCodeSuccess) {
                // type is not reset on failure, so a later successful reading can still complete
                // the same operation.
                setScanning(false);
                if (type == SCAN) {
                    WritableMap writableMap = ReactDataHelper.createScanResult(-1, "扫描失败", null);
                    sendMessage("scan_event", writableMap, "扫描结束");
                } else if (type == CONNECT) {
                    WritableMap writableMap = ReactDataHelper.createConnectResult(-1, "连接失败", null);
                    sendMessage("connect_event", writableMap, "连接结束");
                } else if (type == ONGETBLEDATA && bleDataCallback != null) {
                    bleDataCallback.onResult(ReactDataHelper.createFailResult("获取体重测量数据失败", null), true);
                }
            }
        });
    }

    @Override
    public void onDeviceConnectionChanged(ICDevice device, ICConstant.ICDeviceConnectState state) {
        // The log uses the MAC of the stored device field, not the device passed in.
        Log.e(TAG, this.device.getMacAddr() + ": connect state :" + state);
        if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateConnected) {
            // 连接成功的处理在收到稳定体重数据时进行
        } else if (state == ICConstant.ICDeviceConnectState.ICDeviceConnectStateDisconnected) {
            Log.e(TAG, ": connect state :" + "断开连接");
        }
    }

    @Override
    public void onReceiveDeviceInfo(ICDevice device, ICDeviceInfo deviceInfo) {

    }

    @Override
    public void onReceiveWeightData(ICDevice device, ICWeightData data) {
        // Only stabilized readings finish an operation; readings that are still changing are just
        // logged.
        if (data.isStabilized) {
            mWeight = data.weight_kg;
            Log.e(TAG, "onReceiveWeightData :isStabilized====" + data.weight_kg);
            Log.e(TAG, ": connect state :" + "连接成功" + "==macAddr::" + this.device.getMacAddr());
            // Scanning stops on the first stabilized reading, and the device is cached under the
            // stored MAC and name.
            ICDeviceManager.shared().stopScan();
            cacheDevice(this.device.getMacAddr(), deviceName);
            Log.w(TAG, "onConnectSuccess");
            // SCAN only lists the device. CONNECT and ONGETBLEDATA also record it as the connected
            // device.
            if (type == CONNECT || type == ONGETBLEDATA) {
                setConnectingMac(this.device.getMacAddr());
                setConnecting(true);
            }
            // For SCAN, the single device becomes a one-element list, and type returns to 0 so
            // later readings update mWeight without sending more events.
            if (type == SCAN) {
                WritableArray writableArray = Arguments.createArray();
                writableArray.pushMap(ReactDataHelper.createBleDevice(deviceName, this.device.getMacAddr()));
                sendMessage("scan_event", ReactDataHelper.createScanResult(1, deviceName, writableArray), "扫描结束");
                setScanning(false);
                type = 0;
            }
            if (type == CONNECT) {
                WritableMap writableMap = ReactDataHelper.createBleDevice(deviceName, this.device.getMacAddr());
                sendMessage("connect_event", ReactDataHelper.createConnectResult(1, deviceName, writableMap), "连接结束");
                type = 0;
            }
            if (type == ONGETBLEDATA) {
                // A stabilized reading of 0 leaves type at ONGETBLEDATA, so the request stays open
                // until a non-zero reading arrives.
                if (bleDataCallback != null && mWeight != 0) {
                    WritableMap writableMap = ReactDataHelper.createWeightResult(1, "获取体重测量数据成功", getMeasureType(), Float.parseFloat(String.valueOf(mWeight)));
                    bleDataCallback.onResult(writableMap, true);
                    type = 0;
                }
            }
        } else {
            Log.e(TAG, ": onReceiveWeightData :" + data.weight_kg);
        }

    }

    /**
     * The coordinate, history, Wi-Fi and weight-center callbacks have empty bodies, so that data
     * is dropped.
     */
    @Override
    public void onReceiveCoordData(ICDevice device, ICCoordData coordData) {

    }

    @Override
    public void onReceiveWeightHistoryData(ICDevice device, ICWeightHistoryData historyData) {

    }

    @Override
    public void onReceiveConfigWifiResult(ICDevice device, ICConstant.ICConfigWifiState state) {

    }

    @Override
    public void onReceiveWeightCenterData(ICDevice device, ICWeightCenterData data) {

    }

    /**
     * Both weight steps cast data to ICWeightData and pass the stored device field rather than the
     * device argument.
     */
    @Override
    public void onReceiveMeasureStepData(ICDevice device, ICConstant.ICMeasureStep step, Object data) {
        switch (step) {
            case ICMeasureStepMeasureWeightData: {
                onReceiveWeightData(this.device, (ICWeightData) data);
                Log.e(TAG, "=====: ICMeasureStepMeasureWeightData");
                break;
            }
            case ICMeasureStepMeasureOver: {
                // The final step repeats the weight handling; if the operation was already
                // answered, type is 0 by now and nothing is sent again.
                onReceiveWeightData(this.device, (ICWeightData) data);
                Log.e(TAG, "=====: ICMeasureStepMeasureOver: over measure");
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onReceiveWeightUnitChanged(ICDevice device, ICConstant.ICWeightUnit unit) {

    }


    @Override
    public void onReceiveSkipData(ICDevice device, ICSkipData skipData) {

    }

    @Override
    public void onReceiveHistorySkipData(ICDevice device, ICSkipData skipData) {

    }

    @Override
    public void onReceiveSkipBattery(ICDevice device, int battery) {

    }

    @Override
    public void onReceiveRulerData(ICDevice device, ICRulerData rulerData) {

    }

    @Override
    public void onReceiveRulerHistoryData(ICDevice device, ICRulerData rulerData) {

    }

    @Override
    public void onReceiveRulerUnitChanged(ICDevice device, ICConstant.ICRulerUnit unit) {

    }

    @Override
    public void onReceiveRulerMeasureModeChanged(ICDevice device, ICConstant.ICRulerMeasureMode mode) {

    }

    /**
     * The int parameter named type shadows the field; the body is empty, so the field is
     * unaffected.
     */
    @Override
    public void onReceiveDebugData(ICDevice device, int type, Object data) {

    }

    @Override
    public void onReceiveUpgradePercent(ICDevice device, ICConstant.ICUpgradeStatus status, int percent) {

    }

    /**
     * Sends the payload, then a second event with the same name that carries the finish result
     * with the given message, through the current React context of MainApplication's host.
     */
    private void sendMessage(String eventName, WritableMap map, String message) {
        ((MainApplication) mContext.getApplicationContext()).getReactNativeHost()
                .getReactInstanceManager()
                .getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, map);
        ((MainApplication) mContext.getApplicationContext()).getReactNativeHost()
                .getReactInstanceManager()
                .getCurrentReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, ReactDataHelper.createFinishResult(message, null));
    }

    @Override
    public void onReceiveKitchenScaleData(ICDevice device, ICKitchenScaleData data) {

    }

    @Override
    public void onReceiveKitchenScaleUnitChanged(ICDevice device, ICConstant.ICKitchenScaleUnit unit) {

    }

    @Override
    public void onDestroy() {
        // Scanning stops and the delegate is detached before the context is cleared, so later
        // manager callbacks do not reach an object without a context.
        super.onDestroy();
        ICDeviceManager.shared().stopScan();
        ICDeviceManager.shared().setDelegate(null);
        mContext = null;
        bleDataCallback = null;
        if (device != null) {
            // Only the last device stored by onScanResult is removed; the removal result is just
            // logged.
            ICDeviceManager.shared().removeDevice(device, new ICConstant.ICRemoveDeviceCallBack() {
                @Override
                public void onCallBack(ICDevice device, ICConstant.ICRemoveDeviceCallBackCode code) {
                    Log.e("removeDevice====>>", "delete device state : " + code);
                }
            });
        }
    }
}
