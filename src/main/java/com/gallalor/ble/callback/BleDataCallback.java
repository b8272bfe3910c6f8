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
     * @param hasBleData 是否有蓝牙数据
     */
    void onResult(WritableMap result, boolean hasBleData);

    /**
     * 获取蓝牙数据的结束回调，
     * @param deviceName
     * @param putOtherResolver
     */
    void onFinish(String deviceName, PutOtherParamsResolver putOtherResolver);

}
