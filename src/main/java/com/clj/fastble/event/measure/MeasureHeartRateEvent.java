package com.clj.fastble.event.measure;

/**
 * 定时测量的心率
 */
public class MeasureHeartRateEvent {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int heartRate;

    public MeasureHeartRateEvent(int year, int month, int day, int hour, int minute, int heartRate) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.heartRate = heartRate;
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

    public int getHeartRate() {
        return heartRate;
    }
}
