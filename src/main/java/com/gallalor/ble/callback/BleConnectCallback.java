package com.gallalor.ble.callback;

import com.facebook.react.bridge.WritableMap;
import com.gallalor.ble.resolver.PutOtherParamsResolver;

/**
 * isFinish marks the last result of a connect attempt; a device missing from the pool is reported
 * as a failure with isFinish true.
 */
public interface BleConnectCallback {

    /**
     * 连接失败/成功回调
     * @param result
     */
    void onResult(boolean isConnectSuccess, WritableMap result, boolean isFinish);

    /**
     * 连接完毕回调，若前面没有成功的连接回调，则该函数的参数为null
     * @param message
     * @param putOtherResolver
     */
    void onFinish(String message, PutOtherParamsResolver putOtherResolver);

    /**
     * 设备断连回调
     * @param message
     * @param device
     */
    void onDisconnect(String message, WritableMap device);

}
