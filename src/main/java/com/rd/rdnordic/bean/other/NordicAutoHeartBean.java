package com.rd.rdnordic.bean.other;

/**
 * 自动心率
 */
public class NordicAutoHeartBean {
    private boolean check;
    private int startHours;
    private int startMinutes;
    private int endHours;
    private int endMinutes;
    private int timeInterval;

    public boolean isCheck() {
        return check;
    }

    public int getStartHours() {
        return startHours;
    }

    public int getStartMinutes() {
        return startMinutes;
    }

    public int getEndHours() {
        return endHours;
    }

    public int getEndMinutes() {
        return endMinutes;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setStartHours(int startHours) {
        this.startHours = startHours;
    }

    public void setStartMinutes(int startMinutes) {
        this.startMinutes = startMinutes;
    }

    public void setEndHours(int endHours) {
        this.endHours = endHours;
    }

    public void setEndMinutes(int endMinutes) {
        this.endMinutes = endMinutes;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }
}
