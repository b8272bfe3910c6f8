/*
 * Writes one item into a map; a false return makes createHistoryResult drop it.
 */
package com.gallalor.ble.resolver;

import com.facebook.react.bridge.WritableMap;

import java.text.SimpleDateFormat;

public interface PutObjectResolver<T> {
    boolean put(T t, WritableMap writableMap, SimpleDateFormat format);
}
