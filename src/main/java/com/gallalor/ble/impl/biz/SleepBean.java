/*
 * Holds one sleep record built by BizBleSDK.onSleepEvent and read back when sleep results are sent
 * to React.
 */
package com.gallalor.ble.impl.biz;

/**
 * 描述:睡眠数据
 */
public class SleepBean {
    /**
     * Start time as an unpadded "year-month-day hour:minute" string.
     */
    private String sleepTime;
    int sleepId;
    /**
     * Length in seconds; it is multiplied by 1000 to work out the wakeup time.
     */
    private int sleepDuration;
    /**
     * Formatted time of the start plus the duration.
     */
    private String wakeupTime;

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getSleepId() {
        return sleepId;
    }

    public void setSleepId(int sleepId) {
        this.sleepId = sleepId;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }
}
