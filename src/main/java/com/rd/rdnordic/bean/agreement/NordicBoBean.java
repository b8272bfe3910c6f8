/*
 * Decodes a real-time blood-oxygen reading from byte 2 of a watch frame, logging the raw frame
 * first. It stamps the reading with DateUtils.getNowCurrentTime2s because the frame carries no
 * time.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;
import com.rd.rdutils.LogUtils;
import com.rd.rdutils.bluetooth.BleUtils;

/**
 * 血氧
 */
public class NordicBoBean extends NordicBean {

    /**
     * watchDate
     */
    private long watchDate = 0;

    /**
     * 血氧
     */
    private int bo = 0;

    public NordicBoBean(int[] data){
        super(NordicBeanEnum.BO);
        LogUtils.d("NordicBean 实时血氧 = " + BleUtils.int2String(data));
        if (data.length < 3) {
            LogUtils.e("NordicBean 实时血氧 =  数据长度错误！");
            return;
        }
        // Masked to 0–255; a frame under three values leaves both bo and watchDate at 0.
        bo = data[2] & 0xFF;
        watchDate = DateUtils.getNowCurrentTime2s();
    }

    public int getBo() {
        return bo;
    }

    public long getWatchDate() {
        return watchDate;
    }

    public void setBo(int bo) {
        this.bo = bo;
    }

    public void setWatchDate(long watchDate) {
        this.watchDate = watchDate;
    }
}
