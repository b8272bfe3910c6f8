package com.clj.fastble.event.measure;

/**
 * 定时测量的血氧
 */
public class MeasureBloodOxygenEvent {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int bloodOxygen;

    public MeasureBloodOxygenEvent(int year, int month, int day, int hour, int minute, int bloodOxygen) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.bloodOxygen = bloodOxygen;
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

    public int getBloodOxygen() {
        return bloodOxygen;
    }
}
