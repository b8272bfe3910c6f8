/*
 * Carries one single-measurement blood oxygen reading as an int. It is a separate type from the
 * real-time event with the same field.
 */
package com.clj.fastble.event.Single;

/**
 * 单次血氧数据
 */
public class SingleBloodOxygenEvent {

    private int bloodOxygen;

    public SingleBloodOxygenEvent(int bloodOxygen){
        this.bloodOxygen = bloodOxygen;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }
}
