package com.clj.fastble.event.Single;

/**
 * 单次血压数据
 */
public class SingleBloodPressureEvent {

    private int systolicPressure;//收缩压
    private int diastolicPressure;//舒张压

    public SingleBloodPressureEvent(int systolicPressure, int diastolicPressure) {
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
