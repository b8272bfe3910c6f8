/*
 * Decodes a real-time blood-pressure reading from a watch frame after logging the raw values: byte
 * 2 is the high value and byte 3 the low one. The time comes from DateUtils.getNowCurrentTime2s
 * because the frame carries none.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;
import com.rd.rdutils.LogUtils;
import com.rd.rdutils.bluetooth.BleUtils;

/**
 * 实时血压
 */
public class NordicBpBean extends NordicBean {

    /**
     * watchDate
     */
    private long watchDate = 0;

    /**
     * 低压
     */
    private int lp = 0;

    /**
     * 高压
     */
    private int hp = 0;

    public NordicBpBean(int[] data) {
        super(NordicBeanEnum.BP);
        LogUtils.d("NordicBean 实时血压 = " + BleUtils.int2String(data));
        if (data.length < 4) {
            LogUtils.d("NordicBean 实时血压 = 数据长度错误！");
            return;
        }
        // Reached only with at least four values; shorter frames leave both pressures and
        // watchDate at 0.
        watchDate = DateUtils.getNowCurrentTime2s();
        hp = data[2] & 0xFF;
        lp = data[3] & 0xFF;
    }

    public int getHp() {
        return hp;
    }

    public int getLp() {
        return lp;
    }

    public long getWatchDate() {
        return watchDate;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public void setLp(int lp) {
        this.lp = lp;
    }

    public void setWatchDate(long watchDate) {
        this.watchDate = watchDate;
    }


}
