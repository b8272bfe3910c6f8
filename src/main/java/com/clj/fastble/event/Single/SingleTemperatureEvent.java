package com.clj.fastble.event.Single;

/**
 * 单次体温数据
 */
public class SingleTemperatureEvent {

    private float bodyTemperature;

    public SingleTemperatureEvent(float bodyTemperature) {
        this.bodyTemperature = bodyTemperature;
    }

    public float getBodyTemperature() {
        return bodyTemperature;
    }
}
