/*
 * Immutable event holding an error message and a numeric code, both set once at construction.
 */
package com.gallalor.ble.impl.AiFit;

/**
 * 秤出错时经 EventBus 发给 AiFitBleSDK。
 */
public class ErrorEvent {
    private final String message;
    private final int errorCode;

    public ErrorEvent(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }
}
