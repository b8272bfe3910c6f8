package com.clj.fastble.event.measure;

/**
 * 定时测量的体温
 */
public class MeasureTemperatureEvent {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private float bodyTemperature;

    public MeasureTemperatureEvent(int year, int month, int day, int hour, int minute, float bodyTemperature) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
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

    public int getMinute() {
        return minute;
    }

    public float getBodyTemperature() {
        return bodyTemperature;
    }
}
