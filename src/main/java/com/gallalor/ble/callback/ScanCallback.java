package com.gallalor.ble.callback;

import com.facebook.react.bridge.WritableMap;
import com.gallalor.ble.resolver.PutOtherParamsResolver;

/**
 * Given to onScan. Further scan calls are ignored until the backend clears the scanning flag.
 */
public interface ScanCallback {

    /**
     * 扫描到新蓝牙设备后调用
     * @param result
     * @param isFinish
     */
    void onResult(WritableMap result, boolean isFinish);

    /**
     * 扫描结束后的回调，如果前面没有扫描到新设备回调，则该函数的参数都为null/false
     * @param message
     * @param putOtherResolver
     */
    void onFinish(String message, PutOtherParamsResolver putOtherResolver);

}
