/*
 * A write callback that ignores the outcome, used when a command's write result does not need
 * handling.
 */
package com.gallalor.ble.impl.biz;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

public class BleWriteCallbackImpl extends BleWriteCallback {
    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
    }

    @Override
    public void onWriteFailure(BleException exception) {
    }
}
