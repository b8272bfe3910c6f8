/*
 * Connects a weight scale to React Native through the ElneriaSDK singleton. onScan, onConnect and
 * onGetBleData all lead into onScanOrConnection, which clears mWeight, installs a listener that
 * holds the request's type, and starts an SDK scan. Scan and connect outcomes are emitted to
 * JavaScript by sendMessage. Fetch outcomes go to the stored bleDataCallback. Because mWeight is
 * shared between onGetBleData and the listener, a weight that arrives while scanning or connecting
 * can be returned by a later weight fetch without a new scan.
 */
package com.gallalor.ble.impl.elneria;

import android.content.Context;
import android.util.Log;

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
import com.elneria.sdk.model.MeasureListener;
import com.elneria.sdk.util.ElneriaSDK;

/**
 * Adapter that drives the ElneriaSDK singleton for weight scales. Scanning, connecting and fetching
 * data all register a new listener and restart the SDK scan, so the most recent call decides which
 * events are reported.
 */
public class ElneriaBlueSDK extends ReactBleSDK<String> {
    private static final String TAG = "ElneriaBlueSDK";
    /**
     * Set in onInit and cleared in onDestroy. The listener and sendMessage both need it, so no
     * request should run outside that window.
     */
    private Context context;

    /**
     * These request kinds are passed to onScanOrConnection. The listener compares its captured
     * type against them to choose which reply to send.
     */
    private static final int SCAN = 100;
    private static final int CONNECT = 101;
    private static final int ONGETBLEDATA = 102;
    /**
     * This is the callback of the most recent onGetBleData call, and the listener sends fetch
     * results and failures to it. A newer fetch replaces the target of any earlier fetch's reply.
     */
    private BleDataCallback bleDataCallback;
    /**
     * Weight received since the latest scan or connect and not yet handed on, where 0.0f means
     * none. A nonzero value is returned once by onGetBleData without starting a new scan.
     */
    private float mWeight = 0.0f;

    @Override
    public void onInit(Context context, BleServerImpl.BleHandler bleHandler) {
        super.onInit(context, bleHandler);
        this.context = context;
        // Runs before any other ElneriaSDK call made by this instance.
        ElneriaSDK.getInstance().initConfig("YOUR_ELNERIA_APP_ID", "YOUR_ELNERIA_APP_SECRET");
    }

    @Override
    public void onScan(ScanCallback callback) {
        // The ScanCallback is not used. Results arrive as scan_event events instead.
        onScanOrConnection(SCAN);
    }

    @Override
    public void onConnect(String mac, String name, BleConnectCallback callback) {
        // mac, name and callback are not used. The device the SDK reports in onConnectionSuccess
        // is the one cached and emitted as connect_event.
        onScanOrConnection(CONNECT);
    }

    @Override
    public void onDisconnect(String mac) {
    }

    @Override
    public void onGetBleData(String mac, int measureType, ReadableMap otherParams, BleDataCallback callback) {
        // This is stored before the type check, so a weight scan started below replies to this
        // callback.
        bleDataCallback = callback;
        if (measureType == ReactDataHelper.WEIGHT_TYPE) {
            // A cached weight is returned at once, and only once. Otherwise a scan starts and the
            // reply comes from onMeasureWeightSuccess. A null callback leads to neither.
            if (bleDataCallback != null && mWeight != 0.0f) {
                WritableMap result = ReactDataHelper.createWeightResult(1, "获取体重测量数据成功", getMeasureType(), mWeight);
                mWeight = 0.0f;
                bleDataCallback.onResult(result, true);
            } else if (bleDataCallback != null && mWeight == 0.0f) {
                onScanOrConnection(ONGETBLEDATA);
            }
        } else {
            // Types other than WEIGHT_TYPE get a failure result at once and start no scan.
            callback.onResult(ReactDataHelper.createFailResult("暂不支持获取该数据", null), true);
        }
    }

    @Override
    public void onCancelGetBleData(int measureType) {
        // Both cancel methods release the whole SDK, whichever request type started the current
        // scan.
        ElneriaSDK.getInstance().release();
    }

    @Override
    public void onCancelScan() {
        ElneriaSDK.getInstance().release();
    }

    private void onScanOrConnection(int type) {
        // A new measurement: the previous one's weight is not handed on.
        mWeight = 0.0f;
        // The anonymous listener captures type, which fixes the branch each callback takes for
        // this request.
        ElneriaSDK.getInstance().setConnectionCallBack(context, new MeasureListener() {
            @Override
            public void onConnectionSuccess(String mac, String name) {
                cacheDevice(mac, name);
                Log.w(TAG, "onConnectSuccess");
                // CONNECT and ONGETBLEDATA both record the connecting mac and flag. SCAN only
                // caches the device.
                if (type != SCAN) {
                    setConnectingMac(mac);
                    setConnecting(true);
                }
                if (type == SCAN) {
                    // A scan reports just the one device that connected, as a one-element array,
                    // and then clears scanning.
                    WritableArray devices = Arguments.createArray();
                    devices.pushMap(ReactDataHelper.createBleDevice(name, mac));
                    WritableMap result = ReactDataHelper.createScanResult(1, "扫描到设备", devices);
                    sendMessage("scan_event", result, "扫描结束");
                    setScanning(false);
                }
                if (type == CONNECT) {
                    // The device name is placed in the message slot of the connect result.
                    WritableMap result = ReactDataHelper.createConnectResult(1, name, ReactDataHelper.createBleDevice(name, mac));
                    sendMessage("connect_event", result, "连接结束");
                }
            }

            @Override
            public void onConnectionTimeout(String message) {
                Log.e("onConnectionTimeout=====>", "连接蓝牙超时：" + message);
                Log.e(TAG, message);
                // Scanning is cleared for every type. A data fetch is answered with a failure.
                setScanning(false);
                if (type == SCAN) {
                    WritableMap result = ReactDataHelper.createScanResult(-1, "扫描失败", null);
                    sendMessage("scan_event", result, "扫描结束");
                } else if (type == CONNECT) {
                    WritableMap result = ReactDataHelper.createConnectResult(-1, "连接失败", null);
                    sendMessage("connect_event", result, "扫描结束");
                } else if (bleDataCallback != null) {
                    bleDataCallback.onResult(ReactDataHelper.createFailResult("获取体重测量数据失败", null), true);
                }
            }

            @Override
            public void onMeasureWeightFailure(String message) {
                // This differs from the timeout path in two ways: a failed connect also clears
                // connecting, and the SDK is released at the end for every type.
                setScanning(false);
                if (type == SCAN) {
                    WritableMap result = ReactDataHelper.createScanResult(-1, "扫描失败", null);
                    sendMessage("scan_event", result, "扫描结束");
                } else if (type == CONNECT) {
                    WritableMap result = ReactDataHelper.createConnectResult(-1, "连接失败", null);
                    sendMessage("connect_event", result, "扫描结束");
                    setConnecting(false);
                } else if (bleDataCallback != null) {
                    bleDataCallback.onResult(ReactDataHelper.createFailResult("获取体重测量数据失败", null), true);
                }
                ElneriaSDK.getInstance().release();
            }

            @Override
            public void onMeasureWeightSuccess(float weight, int weightId) {
                // Cached for every type so that a later onGetBleData can return it without
                // scanning, unless a data fetch hands it on here.
                mWeight = weight;
                Log.e(TAG, "onMeasureWeightSuccess: weight==" + weight + "weightId" + weightId);
                if (type == ONGETBLEDATA) {
                    // mWeight was just set to weight, so this check only rejects a reported weight
                    // of 0.0f. That value is treated as no weight, and no reply is sent.
                    if (bleDataCallback != null && mWeight != 0.0f) {
                        WritableMap result = ReactDataHelper.createWeightResult(1, "获取体重测量数据成功", getMeasureType(), mWeight);
                        mWeight = 0.0f;
                        bleDataCallback.onResult(result, true);
                    }
                }
            }

            @Override
            public void onMeasureHeartRateFailure(String message) {
                // Heart-rate events are not reported. Each of these three callbacks releases the
                // SDK.
                ElneriaSDK.getInstance().release();
            }

            @Override
            public void onMeasureHeartRateSuccess(int heartRate) {
                ElneriaSDK.getInstance().release();
            }

            @Override
            public void onMeasureHeartRateStart() {
                ElneriaSDK.getInstance().release();
            }
        });

        // The scan is started only after the listener has been set, so the new listener is the one
        // registered when the scan begins.
        ElneriaSDK.getInstance().startScan();
    }

    /**
     * Emits two events under the same name: first the result, then a finish result with code 2
     * that carries msg. A current React context must exist.
     */
    private void sendMessage(String event_name, WritableMap result, String msg) {
        ((MainApplication) context.getApplicationContext()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event_name, result);
        ((MainApplication) context.getApplicationContext()).getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event_name, ReactDataHelper.createFinishResult(msg, null));
    }

    @Override
    public void onDestroy() {
        // context is cleared and the SDK released. Dropping bleDataCallback means no later fetch
        // reply can reach an old callback.
        super.onDestroy();
        context = null;
        ElneriaSDK.getInstance().release();
        bleDataCallback = null;
    }
}
