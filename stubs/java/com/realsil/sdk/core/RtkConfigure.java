/*
 * Stand-in for the Realtek OTA SDK's configuration (com.realsil.sdk.core), which no registry here
 * serves: only the builder calls OtaSDK makes. It keeps the settings it is given.
 */
package com.realsil.sdk.core;

public class RtkConfigure {
    private final boolean debugEnabled;
    private final boolean printLog;
    private final String logTag;

    private RtkConfigure(Builder builder) {
        debugEnabled = builder.debugEnabled;
        printLog = builder.printLog;
        logTag = builder.logTag;
    }

    public static class Builder {
        private boolean debugEnabled;
        private boolean printLog;
        private String logTag;

        public Builder debugEnabled(boolean debugEnabled) {
            this.debugEnabled = debugEnabled;
            return this;
        }

        public Builder printLog(boolean printLog) {
            this.printLog = printLog;
            return this;
        }

        public Builder logTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public RtkConfigure build() {
            return new RtkConfigure(this);
        }
    }
}
