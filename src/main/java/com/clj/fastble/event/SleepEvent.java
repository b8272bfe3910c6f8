package com.clj.fastble.event;

/**
 * 睡眠数据：入睡时间、睡眠编号和睡眠时长
 */
public class SleepEvent {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * 0x52 帧的第 11 字节
     */
    private int sleepId;
    /**
     * 0x52 帧第 12、13 字节的睡眠时长
     */
    private int sleepTime;

    public SleepEvent(int year, int month, int day, int hour, int minute, int sleepId, int sleepTime) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.sleepId = sleepId;
        this.sleepTime = sleepTime;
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

    public int getSleepId() {
        return sleepId;
    }

    public int getSleepTime() {
        return sleepTime;
    }
}
