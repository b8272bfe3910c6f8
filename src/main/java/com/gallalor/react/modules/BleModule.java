/*
 * Bridges JavaScript calls to a set of Bluetooth device SDKs and streams their progress back to JS
 * as events. The constructor fills a map from integer sdkType to SDK instance, binds it to a
 * BleServer made by a dynamic proxy, and initializes the server with the application context. Each
 * bridge method then asks the server for the SDK of the given sdkType. Scan, connect and data
 * reads check for an activity and Bluetooth permission, emit a start event, run the SDK call, and
 * forward each callback result and a finish result under the event names below. getDeviceInfo
 * instead chains a connect and a blood-pressure read into one promise, and the cancel and
 * disconnect methods act only on the scanning, connecting and reading flags that these callbacks
 * set.
 */
package com.gallalor.react.modules;

import android.util.ArrayMap;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.gallalor.app.global.Global;
import com.gallalor.ble.BleSDK;
import com.gallalor.ble.BleServer;
import com.gallalor.ble.callback.BleConnectCallback;
import com.gallalor.ble.callback.BleDataCallback;
import com.gallalor.ble.callback.ScanCallback;
import com.gallalor.ble.exceptions.BleSDKNotFoundException;
import com.gallalor.ble.impl.AiFit.AiFitBleSDK;
import com.gallalor.ble.impl.BleDynamicProxy;
import com.gallalor.ble.impl.CommonBleSDK;
import com.gallalor.ble.impl.ReactBleSDK;
import com.gallalor.ble.impl.biz.BizBleSDK;
import com.gallalor.ble.impl.icomon.IcomonBlueSDK;
import com.gallalor.ble.impl.ota.OtaSDK;
import com.gallalor.ble.impl.elneria.ElneriaBlueSDK;
import com.gallalor.ble.resolver.PutOtherParamsResolver;
import com.gallalor.ble.utils.ReactDataHelper;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The annotation name and getName both come from NAME, so JS reaches the module by that one
 * string.
 */
@ReactModule(name = BleModule.NAME)
public class BleModule extends ReactContextBaseJavaModule {

    protected static final String NAME = "BleModule";
    /**
     * These event names are the keys JS listeners subscribe to through the device event emitter,
     * so renaming one stops delivery to the existing listeners.
     */
    public static final String SCAN_EVENT = "scan_event";
    public static final String CONNECT_EVENT = "connect_event";
    public static final String GET_DATA_EVENT = "get_data_event";

    /**
     * Shared by every bridge method; onCatalystInstanceDestroy destroys it and sets it to null.
     */
    private BleServer bleServer;

    public BleModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        //初始化
        // These keys are the sdkType values JS passes in. When a lookup throws
        // BleSDKNotFoundException, the methods show an upgrade toast, except getDeviceInfo,
        // which rejects with "101".
        Map<Integer, BleSDK> baseBleSDKMap = new ArrayMap<>();
        baseBleSDKMap.put(100001, new CommonBleSDK());
        baseBleSDKMap.put(100101, new BizBleSDK());
        baseBleSDKMap.put(100201, new ElneriaBlueSDK());
        baseBleSDKMap.put(100301, new AiFitBleSDK());
        baseBleSDKMap.put(100401, new OtaSDK());
        baseBleSDKMap.put(100501, new IcomonBlueSDK());
        //创建proxy对象
        bleServer = new BleDynamicProxy().newProxyInstance();
        bleServer.bindExternalSDK(baseBleSDKMap);
        bleServer.init(reactContext.getApplicationContext());
    }

    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void scan(int sdkType) {
        // With no current activity the call is dropped without any event, so JS gets neither a
        // start result nor a fail result.
        if (getCurrentActivity() == null) return;
        try {
            // The lookup runs before the permission check, so an unknown sdkType ends in the
            // catch's toast even when permission is also missing.
            ReactBleSDK bleSDK = bleServer.getBleSDK(sdkType);
            //判断是否有权限
            if (!bleServer.checkBlePermission(getCurrentActivity())) {
                // Only scan reports missing permission to JS; connect and getData return without
                // an event in the same case.
                sendMessage(SCAN_EVENT, ReactDataHelper.createFailResult("没有开启蓝牙权限功能", null));
                return;
            }
            //判断是否能进行扫描操作
            if (!bleSDK.canScan()) return;
            //通知js端，开始扫描动作
            sendMessage(SCAN_EVENT, ReactDataHelper.createStartResult("扫描开始", null));
            //开始扫描
            bleSDK.scan(new ScanCallback() {
                @Override
                public void onResult(WritableMap writableMap, boolean isFinish) {
                    // Each partial result is forwarded unchanged; when the SDK marks the last one
                    // with isFinish, onFinish runs here too, so the finish event always follows
                    // that final result.
                    sendMessage(SCAN_EVENT, writableMap);
                    if (isFinish) onFinish("扫描结束", null);
                }

                @Override
                public void onFinish(String message, PutOtherParamsResolver putOtherResolver) {
                    // cancelScan checks isScanning, so once this flag is cleared it no longer
                    // calls the SDK's cancelScan.
                    bleSDK.setScanning(false);
                    sendMessage(SCAN_EVENT, ReactDataHelper.createFinishResult(message, putOtherResolver));
                }
            });
        } catch (BleSDKNotFoundException sdkNotFoundException) {
            // An unknown sdkType produces only this toast and no SCAN_EVENT.
            Global.showToast("请升级应用体验新功能");
            return;
        }
    }

    @ReactMethod
    public void connect(int sdkType, String deviceId) {
        if (getCurrentActivity() == null) return;
        try {
            ReactBleSDK bleSDK = bleServer.getBleSDK(sdkType);
            //判断是否有权限
            if (!bleServer.checkBlePermission(getCurrentActivity())) return;
            //判断是否能进行连接操作
            if (!bleSDK.canConnect(deviceId)) return;
            //断开可能存在的蓝牙连接
            bleSDK.maybeDisconnect();
            //通知js端，开始连接动作
            sendMessage(CONNECT_EVENT, ReactDataHelper.createStartResult("开始连接设备", null));
            //开始连接
            bleSDK.connect(deviceId, new BleConnectCallback() {
                @Override
                public void onResult(boolean isSuccess, WritableMap writableMap, boolean isFinish) {
                    // The connecting flag follows each result, true after a success and false
                    // after a failure; disconnect only calls maybeDisconnect while it is true.
                    if (isSuccess) bleSDK.setConnecting(true);
                    else bleSDK.setConnecting(false);
                    sendMessage(CONNECT_EVENT, writableMap);
                    if (isFinish) onFinish("连接结束", null);
                }

                @Override
                public void onDisconnect(String message, WritableMap device) {
                    bleSDK.setConnecting(false);
                    // A dropped connection is reported on CONNECT_EVENT through
                    // createConnectResult with the code -2, so JS tells it apart from ordinary
                    // results by that code.
                    sendMessage(CONNECT_EVENT, ReactDataHelper.createConnectResult(-2, message, device));
                }

                @Override
                public void onFinish(String message, PutOtherParamsResolver putOtherResolver) {
                    // Unlike scan's onFinish, this leaves the connecting flag as the last onResult
                    // or onDisconnect set it.
                    sendMessage(CONNECT_EVENT, ReactDataHelper.createFinishResult(message, putOtherResolver));
                }
            });
        } catch (BleSDKNotFoundException sdkNotFoundException) {
            Global.showToast("请升级应用体验新功能");
            return;
        }

    }

    @ReactMethod
    public void getBloodPressure(int sdkType, ReadableMap readableMap) {
        // The four getters differ only in the measure type passed to getData; the JS map goes
        // unchanged to canGetData and getBleData.
        getData(sdkType, ReactDataHelper.BLOOD_PRESSURE_TYPE, readableMap);
    }

    @ReactMethod
    public void getHeartRate(int sdkType, ReadableMap readableMap) {
        getData(sdkType, ReactDataHelper.HEART_RATE_TYPE, readableMap);
    }

    @ReactMethod
    public void getWeight(int sdkType, ReadableMap readableMap) {
        getData(sdkType, ReactDataHelper.WEIGHT_TYPE, readableMap);
    }

    @ReactMethod
    public void getSleep(int sdkType, ReadableMap readableMap) {
        getData(sdkType, ReactDataHelper.SLEEP_TYPE, readableMap);
    }

    @ReactMethod
    public void getDeviceInfo(int sdkType, String deviceId, Promise promise) {
        // Rejection codes used here: 105 for no activity or a failed read, 102 for no permission,
        // 103 for canConnect false or a failed connect, 104 for a disconnect, and 101 for an
        // unknown sdkType.
        if (getCurrentActivity() == null) {
            promise.reject("105", "无法获取该设备信息");
            return;
        }
        try {
            ReactBleSDK bleSDK = bleServer.getBleSDK(sdkType);
            //判断是否有权限
            if (!bleServer.checkBlePermission(getCurrentActivity())) {
                promise.reject("102", "蓝牙权限未开启");
                return;
            }
            //判断是否能进行连接操作
            if (!bleSDK.canConnect(deviceId)) {
                promise.reject("103", "蓝牙连接失败");
                return;
            }
            //断开可能存在的蓝牙连接
            bleSDK.maybeDisconnect();
            //开始连接
            bleSDK.connect(deviceId, new BleConnectCallback() {
                @Override
                public void onResult(boolean isSuccess, WritableMap writableMap, boolean isFinish) {
                    if (isSuccess) {
                        bleSDK.setConnecting(true);
                        // The read takes the connect result map as its parameters, not anything
                        // from JS, and always asks for the blood-pressure measure type.
                        if (!bleSDK.canGetData(ReactDataHelper.BLOOD_PRESSURE_TYPE, writableMap)) {
                            promise.reject("105", "无法获取该设备信息");
                            return;
                        }
                        bleSDK.getBleData(ReactDataHelper.BLOOD_PRESSURE_TYPE, writableMap, new BleDataCallback() {
                            @Override
                            public void onResult(WritableMap writableMap, boolean isFinish) {
                                // A null map or a code other than 1 (ReactDataHelper's success)
                                // counts as failure. A successful result resolves the promise.
                                if (writableMap == null || writableMap.getInt("code") != 1) {
                                    promise.reject("105", "无法获取该设备信息");
                                } else {
                                    promise.resolve(writableMap);
                                }
                            }

                            // Left empty, so the promise is settled only from onResult.
                            @Override
                            public void onFinish(String message, PutOtherParamsResolver putOtherResolver) {
                            }
                        });
                    }
                    else {
                        bleSDK.setConnecting(false);
                        promise.reject("103", "蓝牙连接失败");
                    }
                }

                @Override
                public void onDisconnect(String message, WritableMap device) {
                    bleSDK.setConnecting(false);
                    // No event is emitted on this path; the rejection is JS's only signal of the
                    // disconnect.
                    promise.reject("104", "蓝牙断开连接");
                }

                @Override
                public void onFinish(String message, PutOtherParamsResolver putOtherResolver) {
                }
            });
        } catch (BleSDKNotFoundException sdkNotFoundException) {
            promise.reject("101", "蓝牙设备对应sdk不存在");
            return;
        }

    }

    @ReactMethod
    public void cancelScan(int sdkType) {
        if (getCurrentActivity() == null) return;
        ReactBleSDK bleSDK;
        try {
            bleSDK = bleServer.getBleSDK(sdkType);
            // The SDK is called only while it reports scanning; otherwise nothing happens and no
            // event is sent.
            if (bleSDK.isScanning()) bleSDK.cancelScan();
        } catch (BleSDKNotFoundException sdkNotFoundException) {
            Global.showToast("请升级应用体验新功能");
        }
    }

    @ReactMethod
    public void disconnect(int sdkType) {
        if (getCurrentActivity() == null) return;
        ReactBleSDK bleSDK;
        try {
            bleSDK = bleServer.getBleSDK(sdkType);
            // maybeDisconnect runs only while the connecting flag set by the connect callbacks is
            // true.
            if (bleSDK.isConnecting()) bleSDK.maybeDisconnect();
        } catch (BleSDKNotFoundException sdkNotFoundException) {
            Global.showToast("请升级应用体验新功能");
        }
    }

    @ReactMethod
    public void cancelGetBleData(int sdkType) {
        if (getCurrentActivity() == null) return;
        ReactBleSDK bleSDK;
        try {
            bleSDK = bleServer.getBleSDK(sdkType);
            // Cancels whatever measure type the SDK currently holds, not one chosen by JS.
            if (bleSDK.isGettingBleData()) bleSDK.cancelGetBleData(bleSDK.getMeasureType());
        } catch (BleSDKNotFoundException sdkNotFoundException) {
            Global.showToast("请升级应用体验新功能");
        }
    }

    /**
     * Shared body of the four getters: same activity, permission and SDK lookup steps as scan, but
     * a permission or canGetData failure returns with no event.
     */
    private void getData(int sdkType, int measureType, ReadableMap readableMap) {
        if (getCurrentActivity() == null) return;
        try {
            ReactBleSDK bleSDK = bleServer.getBleSDK(sdkType);
            //判断是否有权限
            if (!bleServer.checkBlePermission(getCurrentActivity())) return;
            //判断是否满足一些条件
            if (!bleSDK.canGetData(measureType, readableMap)) return;
            //通知js端，开始获取数据的动作
            sendMessage(GET_DATA_EVENT, ReactDataHelper.createStartResult("获取数据开始", null));
            // setGettingBleData(false) in onFinish is the only place this module resets the flag
            // that cancelGetBleData checks.
            bleSDK.getBleData(measureType, readableMap, new BleDataCallback() {
                @Override
                public void onResult(WritableMap writableMap, boolean isFinish) {
                    sendMessage(GET_DATA_EVENT, writableMap);
                    if (isFinish) onFinish("获取数据结束", null);
                }

                @Override
                public void onFinish(String message, PutOtherParamsResolver putOtherResolver) {
                    bleSDK.setGettingBleData(false);
                    sendMessage(GET_DATA_EVENT, ReactDataHelper.createFinishResult(message, putOtherResolver));
                }
            });
        } catch (BleSDKNotFoundException sdkNotFoundException) {
            Global.showToast("请升级应用体验新功能");
        }
    }

    /**
     * Every event goes through the app's RCTDeviceEventEmitter, with the event name as key and the
     * map as payload, which may be whatever map the SDK returned.
     */
    private void sendMessage(String event, WritableMap params) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, params);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Releases the server when the React instance is torn down, then drops the reference.
        bleServer.destroy();
        bleServer = null;
    }

}
