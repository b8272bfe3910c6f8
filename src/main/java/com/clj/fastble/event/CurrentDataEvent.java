/*
 * Mutable value object holding the latest step count, calories and sleep figures. The constructor
 * sets all six fields, and each field has its own getter and setter.
 */
package com.clj.fastble.event;

/**
 * 最新的一次步数和卡路里
 */
public class CurrentDataEvent {
    private int step;
    private int kcal;
    private long shallowSleep;
    private long deepSleep;
    private long sleepTime;
    private long soberCount;

    /**
     * The parameters follow the field order: two ints, then four longs. Swapping any two of the
     * long sleep arguments still compiles, so the order must be kept by hand.
     */
    public CurrentDataEvent(int step, int kcal, long shallowSleep, long deepSleep, long sleepTime, long soberCount) {
        this.step = step;
        this.kcal = kcal;
        this.shallowSleep = shallowSleep;
        this.deepSleep = deepSleep;
        this.sleepTime = sleepTime;
        this.soberCount = soberCount;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public long getShallowSleep() {
        return shallowSleep;
    }

    public void setShallowSleep(long shallowSleep) {
        this.shallowSleep = shallowSleep;
    }

    public long getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(long deepSleep) {
        this.deepSleep = deepSleep;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public long getSoberCount() {
        return soberCount;
    }

    public void setSoberCount(long soberCount) {
        this.soberCount = soberCount;
    }
}
