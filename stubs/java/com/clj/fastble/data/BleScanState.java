/*
 * Stands in for FastBle's BleScanState (com.clj.fastble, not served on Maven Central): whether
 * BleManager is scanning.
 */
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}
