package com.clj.fastble.event.RealTime;

/**
 * 实时血压数据
 */
public class RealTimeBloodPressureEvent {

    private int systolicPressure;//收缩压
    private int diastolicPressure;//舒张压

    public RealTimeBloodPressureEvent(int systolicPressure, int diastolicPressure) {
        this.systolicPressure = systolicPressure;
        this.diastolicPressure = diastolicPressure;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }
}
