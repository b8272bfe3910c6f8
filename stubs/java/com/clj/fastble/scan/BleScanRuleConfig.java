/*
 * Stands in for FastBle's BleScanRuleConfig (com.clj.fastble, not served on Maven Central): the scan
 * time-out BleManager.scan keeps to, and the autoConnect flag BleManager.connect hands to
 * connectGatt.
 */
package com.clj.fastble.scan;

public class BleScanRuleConfig {

    private long scanTimeOut = 10000;
    private boolean autoConnect;

    public long getScanTimeOut() {
        return scanTimeOut;
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public static class Builder {

        private final BleScanRuleConfig config = new BleScanRuleConfig();

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
