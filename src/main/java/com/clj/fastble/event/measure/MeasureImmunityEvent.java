package com.clj.fastble.event.measure;

/**
 * 定时测量的免疫力
 */
public class MeasureImmunityEvent {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int immunity;

    public MeasureImmunityEvent(int year, int month, int day, int hour, int minute, int immunity) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.immunity = immunity;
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

    public int getImmunity() {
        return immunity;
    }
}
