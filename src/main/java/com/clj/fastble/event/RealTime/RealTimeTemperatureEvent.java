package com.clj.fastble.event.RealTime;

/**
 * 实时体温数据
 */
public class RealTimeTemperatureEvent {

    private float bodyTemperature;

    public RealTimeTemperatureEvent(float bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }

    public float getBodyTemperature() {
        return bodyTemperature;
    }
}
