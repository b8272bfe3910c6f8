package com.gallalor.ble.impl.AiFit;

/**
 * 稳定的体重 (kg) 经 EventBus 发给 AiFitBleSDK。
 */
public class WeightDataEvent {
    private final float weight;

    public WeightDataEvent(float weight) {
        this.weight = weight;
    }

    public float getWeight() {
        return weight;
    }
}
