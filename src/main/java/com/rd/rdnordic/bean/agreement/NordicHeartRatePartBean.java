/*
 * Decodes a history heart-rate payload made of fixed 7-byte records: a two-digit year, month, day,
 * hour, minute and second, then the rate. Each record becomes an inner HeartRate, kept in payload
 * order, whose time is a "20"-prefixed string converted by DateUtils.Time2Long.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;
import com.rd.rdutils.LogUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 历史心率
 */
public class NordicHeartRatePartBean extends NordicBean {

    private ArrayList<HeartRate> list = new ArrayList<>();

    public NordicHeartRatePartBean(byte[] value) {
        super(NordicBeanEnum.HeartRatePart);
        // The whole payload is rejected unless its length is a multiple of 7; for example, 14
        // bytes give two records and 13 give none.
        if (value.length % 7 != 0) {
            LogUtils.d("NordicBean 历史心率 = 数据长度错误！");
            return;
        }
        for (int i = 0; i < value.length; i += 7) {
            // The year byte is appended to "20", so 7 formats as 2007, and a byte of 100 or more
            // prints three digits after the prefix.
            long date = DateUtils.Time2Long(String.format(Locale.ENGLISH, "20%02d-%02d-%02d %02d:%02d:%02d", value[i] & 0xFF, value[i + 1] & 0xFF, value[i + 2] & 0xFF, value[i + 3] & 0xFF, value[i + 4] & 0xFF, value[i + 5] & 0xFF));
            // Masked to 0–255 so rates above 127 stay positive.
            int heartRate = value[i + 6] & 0xFF;
            HeartRate rate = new HeartRate(heartRate, date);
            list.add(rate);
        }
    }


    public ArrayList<HeartRate> getList() {
        return list;
    }

    public void setList(ArrayList<HeartRate> list) {
        this.list = list;
    }


    /**
     * 心率数据
     */
    public class HeartRate {
        /**
         * watchDate
         */
        private long watchDate = 0;

        /**
         * 心率
         */
        private int heartRate = 0;

        public HeartRate(int heartRate, long watchDate) {
            this.heartRate = heartRate;
            this.watchDate = watchDate;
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

}
