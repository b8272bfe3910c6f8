/*
 * Decodes a history sleep payload: three date bytes (two-digit year, month, day), then 3-byte
 * records of mode, hour and minute. Each record becomes a Sleep, in payload order, timestamped
 * from that date plus its own hour and minute through DateUtils.Time2Long.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 历史睡眠记录
 */
public class NordicSleepBean extends NordicBean {
    private ArrayList<Sleep> list = new ArrayList<>();

    public NordicSleepBean(byte[] value) {
        super(NordicBeanEnum.Sleep);
        // At least one record must follow the 3-byte date, and the length must split into whole
        // 3-byte groups; for example, 9 bytes give two records and 8 give none.
        if (value.length < 6) {
            return;
        }
        if (value.length % 3 != 0) {
            return;
        }
        String ymd = String.format(Locale.ENGLISH, "20%02d-%02d-%02d", value[0] & 0xFF, value[1] & 0xFF, value[2] & 0xFF);
        for (int i = 3; i < value.length; i += 3) {
            int mode = value[i] & 0xFF;
            int hour = value[i + 1] & 0xFF;
            String recordYmd = ymd;
            // 21点到24点的记录属于前一天
            if (hour >= 21 && hour < 24) {
                recordYmd = DateUtils.getYMDBefYMD(ymd, 0, -1);
            }
            // Seconds are fixed at 00, and the hour and minute bytes are masked to 0–255 before
            // formatting.
            long date = DateUtils.Time2Long(String.format(Locale.ENGLISH, "%s %02d:%02d:00", recordYmd, value[i + 1] & 0xFF, value[i + 2] & 0xFF));
            Sleep sleep = new Sleep(mode, date);
            list.add(sleep);
        }

    }


    /**
     * 睡眠 item
     */
    public static class Sleep {
        /**
         * watchDate
         */
        private long watchDate = 0;

        /**
         * 睡眠 模式
         */
        private int mode = 0;

        public Sleep(int mode, long watchDate) {
            this.mode = mode;
            this.watchDate = watchDate;
        }

        public int getMode() {
            return mode;
        }

        public long getWatchDate() {
            return watchDate;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setWatchDate(long watchDate) {
            this.watchDate = watchDate;
        }
    }

    public ArrayList<Sleep> getList() {
        return list;
    }


    public void setList(ArrayList<Sleep> list) {
        this.list = list;
    }


}
