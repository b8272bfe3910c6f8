package com.gallalor.ble.callback;

import com.facebook.react.bridge.WritableMap;
import com.gallalor.ble.resolver.PutOtherParamsResolver;

/**
 * Results of one getBleData run for a measure type; onFinish signals that the run has ended.
 */
public interface BleDataCallback {

    /**
     * 获取数据的回调
     * @param result
     * @param isFinish 是否为最后的结果
     */
    void onResult(WritableMap result, boolean isFinish);

    /**
     * 获取蓝牙数据的结束回调，
     * @param message
     * @param putOtherResolver
     */
    void onFinish(String message, PutOtherParamsResolver putOtherResolver);

}
