/*
 * Adds extra fields to a result map after createResult writes code and msg.
 */
package com.gallalor.ble.resolver;

import com.facebook.react.bridge.WritableMap;

public interface PutOtherParamsResolver {
    void put(WritableMap writableMap);
}
