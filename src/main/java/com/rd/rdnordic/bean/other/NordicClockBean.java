package com.rd.rdnordic.bean.other;

/**
 * 闹钟
 */
public class NordicClockBean {
    private int hours;
    private int minutes;
    private int weeks;
    private int clockLabel;
    private boolean clockCheck;

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getWeeks() {
        return weeks;
    }

    public int getClockLabel() {
        return clockLabel;
    }

    public boolean isClockCheck() {
        return clockCheck;
    }

    /**
     * 空的闹钟位（时、分超出范围，如 setClock 补的 0xFF），读取手表闹钟时跳过
     */
    public boolean isFilter() {
        return hours > 23 || minutes > 59;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    public void setClockLabel(int clockLabel) {
        this.clockLabel = clockLabel;
    }

    public void setClockCheck(boolean clockCheck) {
        this.clockCheck = clockCheck;
    }
}
