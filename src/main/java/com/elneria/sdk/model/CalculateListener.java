/*
 * Callback that reports a calculation's result string on success or a message on failure.
 */
package com.elneria.sdk.model;

public interface CalculateListener {
    void onCalculateSuccess(String resultData);
    void onCalculateFailure(String message);
}
