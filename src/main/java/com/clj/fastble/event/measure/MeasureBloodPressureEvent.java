package com.clj.fastble.event.measure;

/**
 * 定时测量的血压
 */
public class MeasureBloodPressureEvent {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int systolicPressure;//收缩压
    private int diastolicPressure;//舒张压

    public MeasureBloodPressureEvent(int year, int month, int day, int hour, int minute, int systolicPressure, int diastolicPressure) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.systolicPressure = systolicPressure;
        this.diastolicPressure = diastolicPressure;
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

    public int getMinute() {
        return minute;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }
}
