package com.rd.rdnordic.bean.other;

/**
 * 提醒模式
 */
public class NordicRemindModelBean {
    private int model;

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }
}
