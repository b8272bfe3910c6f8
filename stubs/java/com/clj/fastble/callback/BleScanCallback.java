/*
 * Stands in for FastBle's BleScanCallback (com.clj.fastble, not served on Maven Central): what
 * BleManager.scan reports.
 */
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    /** Once per device, the first time it is seen. */
    public abstract void onScanning(BleDevice bleDevice);

    /** At the scan time-out or on cancelScan, with every device seen. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
