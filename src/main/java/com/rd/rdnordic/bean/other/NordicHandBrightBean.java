package com.rd.rdnordic.bean.other;

/**
 * 抬手亮屏
 */
public class NordicHandBrightBean {
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
