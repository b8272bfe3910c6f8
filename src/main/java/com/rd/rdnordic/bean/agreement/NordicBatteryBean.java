/*
 * Reads the battery percentage and state from bytes 2 and 3 of a watch frame and buckets the
 * percentage into a level from 0 to 5. Low power is worked out from both fields on each call.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;

/**
 * 电池电量
 */
public class NordicBatteryBean extends NordicBean {

    private int battery;//电池电量
    private int batteryLevel;//电池等级 0~5
    private int batteryState;//电池状态

    public NordicBatteryBean(int[] data) {
        super(NordicBeanEnum.Battery);
        // There is no length check, so a frame shorter than four values throws
        // ArrayIndexOutOfBoundsException.
        battery = data[2];
        this.batteryState = data[3];
        // Upper bounds are inclusive: 5 is level 0, 25 is level 1, 26 is level 2, and anything
        // above 85 is level 5.
        if (battery <= 5) {
            batteryLevel = 0;
        } else if (battery <= 25) {
            batteryLevel = 1;
        } else if (battery <= 45) {
            batteryLevel = 2;
        } else if (battery <= 65) {
            batteryLevel = 3;
        } else if (battery <= 85) {
            batteryLevel = 4;
        } else {
            batteryLevel = 5;
        }
    }

    /**
     * 电量
     */
    public int getBattery() {
        return battery;
    }

    /**
     * 电池的电量级别
     * 0~5
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    /**
     * 电池状态
     */
    public int getBatteryState() {
        return batteryState;
    }

    /**
     * 是否是低电量
     */
    public boolean isLowPower() {
        // Power is low only when the state is 0 and the charge is at most 15; for example, 15 with
        // state 1 is not low.
        if (batteryState == 0 && (battery) <= 15) {//15%
            return true;
        } else {
            return false;
        }
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public void setBatteryState(int batteryState) {
        this.batteryState = batteryState;
    }
}
