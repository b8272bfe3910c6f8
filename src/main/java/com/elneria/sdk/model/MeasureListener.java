/*
 * Callback for a measuring session, reporting weight and heart-rate results or failures, the start
 * of heart-rate measuring, connection success with MAC and device name, and timeout.
 */
package com.elneria.sdk.model;

public interface MeasureListener {
    void onMeasureWeightSuccess(float weight, int weightId);
    void onMeasureWeightFailure(String message);
    void onMeasureHeartRateSuccess(int heartRate);
    void onMeasureHeartRateFailure(String message);
    void onMeasureHeartRateStart();
    void onConnectionSuccess(String mac, String deviceName);
    void onConnectionTimeout(String message);
}
