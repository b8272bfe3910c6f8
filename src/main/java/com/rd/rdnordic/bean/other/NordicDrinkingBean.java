package com.rd.rdnordic.bean.other;

/**
 * 饮水提醒
 */
public class NordicDrinkingBean {
    private boolean check;
    private int startHours;
    private int startMinutes;
    private int endHours;
    private int endMinutes;
    private int weeks;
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

    public int getWeeks() {
        return weeks;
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

    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }
}
