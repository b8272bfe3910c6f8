/*
 * Decodes a history blood-oxygen payload made of fixed 7-byte records, each holding a two-digit
 * year, month, day, hour, minute and second, then a reading. Each record's date fields are
 * formatted into a string with a "20" prefix, converted with DateUtils.Time2Long, and kept as an
 * inner BoRate in payload order.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;
import com.rd.rdutils.LogUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 历史血氧
 */
public class NordicBoPartBean extends NordicBean {

    private ArrayList<BoRate> list = new ArrayList<>();

    public NordicBoPartBean(byte[] value) {
        super(NordicBeanEnum.BoPart);
        // Any length that is not a multiple of 7 discards the whole payload and leaves the list
        // empty; an empty array also yields an empty list.
        if (value.length % 7 != 0) {
            LogUtils.e("NordicBean 历史血氧 = 数据长度错误！");
            return;
        }
        for (int i = 0; i < value.length; i += 7) {
            // Bytes are masked to 0–255 so values above 127 do not print as negative; for example,
            // a month byte of 3 formats as 03.
            long date = DateUtils.Time2Long(String.format(Locale.ENGLISH, "20%02d-%02d-%02d %02d:%02d:%02d", value[i] & 0xFF, value[i + 1] & 0xFF, value[i + 2] & 0xFF, value[i + 3] & 0xFF, value[i + 4] & 0xFF, value[i + 5] & 0xFF));
            int bo = value[i + 6] & 0xFF;
            BoRate boRate = new BoRate(bo, date);
            list.add(boRate);
        }

    }


    public ArrayList<BoRate> getList() {
        return list;
    }


    public void setList(ArrayList<BoRate> list) {
        this.list = list;
    }


    /**
     * 血氧
     */
    public class BoRate {
        /**
         * watchDate
         */
        private long watchDate = 0;

        /**
         * 血氧
         */
        private int bo = 0;


        public BoRate(int bo, long watchDate) {
            this.bo = bo;
            this.watchDate = watchDate;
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
}
