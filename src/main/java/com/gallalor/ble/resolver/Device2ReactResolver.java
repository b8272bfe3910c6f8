/*
 * Converts a device of type T, plus extra fields, into a React map.
 */
package com.gallalor.ble.resolver;

import com.facebook.react.bridge.WritableMap;

public interface Device2ReactResolver<T> {
    WritableMap resolve(T device, WritableMap ext);
}
