package com.clj.fastble.event;

/**
 * 运动时段数据：最高心率、次高心率、最低心率和体温
 */
public class BandSportEvent {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private short max1HeartRate;
    private short max2HeartRate;
    private short minHeartRate;
    private float bodyTemperature;

    public BandSportEvent(int year, int month, int day, int hour, int minute, short max1HeartRate, short max2HeartRate, short minHeartRate, float bodyTemperature) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.max1HeartRate = max1HeartRate;
        this.max2HeartRate = max2HeartRate;
        this.minHeartRate = minHeartRate;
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

    public short getMax1HeartRate() {
        return max1HeartRate;
    }

    public short getMax2HeartRate() {
        return max2HeartRate;
    }

    public short getMinHeartRate() {
        return minHeartRate;
    }

    public float getBodyTemperature() {
        return bodyTemperature;
    }
}
