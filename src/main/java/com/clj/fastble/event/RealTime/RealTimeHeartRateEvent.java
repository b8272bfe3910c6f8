package com.clj.fastble.event.RealTime;

/**
 * 实时心率数据
 */
public class RealTimeHeartRateEvent {

    private int heartRate;

    public RealTimeHeartRateEvent(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
