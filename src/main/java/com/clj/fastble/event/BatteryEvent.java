package com.clj.fastble.event;

/**
 * 手环电量
 */
public class BatteryEvent {

    private int battery;

    public BatteryEvent(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }
}
