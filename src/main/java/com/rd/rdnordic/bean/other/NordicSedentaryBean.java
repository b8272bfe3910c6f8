package com.rd.rdnordic.bean.other;

/**
 * 久坐提醒
 */
public class NordicSedentaryBean {
    private boolean check;
    private int startHours;
    private int endHours;
    private int weeks;
    private int warnTime;
    private int warnStep;

    public boolean isCheck() {
        return check;
    }

    public int getStartHours() {
        return startHours;
    }

    public int getEndHours() {
        return endHours;
    }

    public int getWeeks() {
        return weeks;
    }

    public int getWarnTime() {
        return warnTime;
    }

    public int getWarnStep() {
        return warnStep;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setStartHours(int startHours) {
        this.startHours = startHours;
    }

    public void setEndHours(int endHours) {
        this.endHours = endHours;
    }

    public void setWeeks(int weeks) {
        this.weeks = weeks;
    }

    public void setWarnTime(int warnTime) {
        this.warnTime = warnTime;
    }

    public void setWarnStep(int warnStep) {
        this.warnStep = warnStep;
    }
}
