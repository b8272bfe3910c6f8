/*
 * Records whether the watch's find-phone request is switched on.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;

/**
 * 手表上点击了查找手机
 */
public class NordicFindPhoneBean extends NordicBean {

    public NordicFindPhoneBean(int[] data) {
        super(NordicBeanEnum.FindPhone);
        check = false;
        // With three or more values, the request is on only when byte 2 is 1. Exactly two values
        // means on, and a shorter frame means off.
        if (data.length >= 3) {
            check = data[2] == 1;
        } else if (data.length == 2) {
            check = true;
        }
    }

    private boolean check;


    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

}
