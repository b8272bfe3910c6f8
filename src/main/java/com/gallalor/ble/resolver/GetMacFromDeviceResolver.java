/*
 * Extracts the MAC address string from a device of type T.
 */
package com.gallalor.ble.resolver;

public interface GetMacFromDeviceResolver<T> {
    String getMac(T device);
}
