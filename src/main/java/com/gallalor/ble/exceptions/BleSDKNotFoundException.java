/*
 * Checked exception raised when no backend is registered for a type.
 */
package com.gallalor.ble.exceptions;

public class BleSDKNotFoundException extends Exception {

    public BleSDKNotFoundException(int type) {
        super("请先配置类型为" + type + "的第三方sdk");
    }

}
