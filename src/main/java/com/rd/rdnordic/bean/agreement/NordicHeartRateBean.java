/*
 * Decodes a real-time heart-rate reading from byte 2 of a watch frame after logging the raw
 * values. It timestamps the reading with DateUtils.getNowCurrentTime2s because the frame carries
 * no time.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;
import com.rd.rdutils.LogUtils;
import com.rd.rdutils.bluetooth.BleUtils;

/**
 * 实时心率
 */
public class NordicHeartRateBean extends NordicBean {
    /**
     * watchDate
     */
    private long watchDate = 0;

    /**
     * 心率
     */
    private int heartRate = 0;

    public NordicHeartRateBean(int[] data){
        super(NordicBeanEnum.HeartRate);
        LogUtils.d("NordicBean 实时心率 = " + BleUtils.int2String(data));
        if (data.length < 3) {
            LogUtils.d("NordicBean 实时心率 =  数据错误！");
            return;
        }
        // Copied without a 0xFF mask, so the value is whatever int the caller put in the array;
        // with fewer than three values, both fields stay 0.
        heartRate = data[2];
        watchDate = DateUtils.getNowCurrentTime2s();
    }
    public int getHeartRate() {
        return heartRate;
    }

    public long getWatchDate() {
        return watchDate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setWatchDate(long watchDate) {
        this.watchDate = watchDate;
    }
}
