package com.clj.fastble.event.Single;

/**
 * 单次心率数据
 */
public class SingleHeartRateEvent {

    private int heartRate;

    public SingleHeartRateEvent(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
