/*
 * Stands in for FastBle's BleWriteCallback (com.clj.fastble, not served on Maven Central): the
 * outcome of BleManager.write. The value goes in one GATT write, so current and total are 1.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
