package com.clj.fastble.biz.clock;

/**
 * 闹钟
 */
public class ClockModel {

    private boolean open;//开关
    private int hour;
    private int min;
    private String name;//闹钟名称
    /**
     * 8 位的 0/1 字符串，由 BleOrderBiz.bit2Byte 转成一个字节
     */
    private String repeat;

    public ClockModel(boolean open, int hour, int min, String name, String repeat) {
        this.open = open;
        this.hour = hour;
        this.min = min;
        this.name = name;
        this.repeat = repeat;
    }

    public boolean isOpen() {
        return open;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public String getRepeat() {
        return repeat;
    }
}
