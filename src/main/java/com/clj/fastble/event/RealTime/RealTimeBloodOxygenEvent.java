/*
 * Carries one real-time blood oxygen reading as a single int, set in the constructor and
 * changeable through its setter.
 */
package com.clj.fastble.event.RealTime;

/**
 * 实时血氧数据
 */
public class RealTimeBloodOxygenEvent {

    private int bloodOxygen;

    public RealTimeBloodOxygenEvent(int bloodOxygen){
        this.bloodOxygen = bloodOxygen;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }
}
