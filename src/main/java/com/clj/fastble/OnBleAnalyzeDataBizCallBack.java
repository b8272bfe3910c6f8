/*
 * Receives the notify subscription's success or failure for a device mac.
 */
package com.clj.fastble;

import com.clj.fastble.exception.BleException;

public interface OnBleAnalyzeDataBizCallBack {

    void onNotifySuccess(String mac);

    void onNotifyFailure(String mac, BleException exception) ;
}
