package com.clj.fastble.event;

/**
 * 手环查找手机
 */
public class FindPhoneEvent {

    private int findPhoneOpen;//1 开始查找  0 停止

    public FindPhoneEvent(int findPhoneOpen) {
        this.findPhoneOpen = findPhoneOpen;
    }

    public int getFindPhoneOpen() {
        return findPhoneOpen;
    }
}
