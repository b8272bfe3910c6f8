package com.clj.fastble.event;

/**
 * 一键测量结果
 */
public class OnceKeyMeasureEvent {

    private int heartRate;//心率
    private int bloodOxygen;//血氧
    private int systolicPressure;//收缩压
    private int diastolicPressure;//舒张压

    public OnceKeyMeasureEvent(int heartRate, int bloodOxygen, int systolicPressure, int diastolicPressure) {
        this.heartRate = heartRate;
        this.bloodOxygen = bloodOxygen;
        this.systolicPressure = systolicPressure;
        this.diastolicPressure = diastolicPressure;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }
}
