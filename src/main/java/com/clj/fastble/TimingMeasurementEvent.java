package com.clj.fastble;

/**
 * 整点定时测量数据：0x20 帧带步数、卡路里、心率、血氧、血压和推算的免疫力，0x21 帧带免疫力和体温
 */
public class TimingMeasurementEvent {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int step;
    private int kcal;
    private int heartRate;
    private int bloodOxygen;
    private int systolicPressure;//收缩压
    private int diastolicPressure;//舒张压
    private int immunity;
    private float bodyTemperature;

    public TimingMeasurementEvent(int year, int month, int day, int hour, int step, int kcal, int heartRate,
                                  int bloodOxygen, int systolicPressure, int diastolicPressure, int immunity) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.step = step;
        this.kcal = kcal;
        this.heartRate = heartRate;
        this.bloodOxygen = bloodOxygen;
        this.systolicPressure = systolicPressure;
        this.diastolicPressure = diastolicPressure;
        this.immunity = immunity;
    }

    public TimingMeasurementEvent(int year, int month, int day, int hour, int immunity, float bodyTemperature) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.immunity = immunity;
        this.bodyTemperature = bodyTemperature;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getStep() {
        return step;
    }

    public int getKcal() {
        return kcal;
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

    public int getImmunity() {
        return immunity;
    }

    public float getBodyTemperature() {
        return bodyTemperature;
    }
}
