/*
 * Decodes a history blood-pressure payload made of fixed 8-byte records: six date bytes (two-digit
 * year, month, day, hour, minute, second), then the high and low pressure. Each record becomes an
 * inner BpRate in payload order, with its date built as a "20"-prefixed string and converted by
 * DateUtils.Time2Long.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;
import com.rd.rdutils.DateUtils;
import com.rd.rdutils.LogUtils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 历史血压
 */
public class NordicBpPartBean extends NordicBean {

    private ArrayList<BpRate> list = new ArrayList<>();

    public NordicBpPartBean(byte[] value) {
        super(NordicBeanEnum.BpPart);
        // A length that is not a multiple of 8 drops the entire payload, so a 15-byte array gives
        // an empty list, not one record.
        if (value.length % 8 != 0) {
            LogUtils.e("NordicBean 历史血压 = 数据长度错误！");
            return;
        }
        for (int i = 0; i < value.length; i += 8) {
            // Masking with 0xFF keeps bytes above 127 positive before they are formatted as
            // two-digit date fields.
            long date = DateUtils.Time2Long(String.format(Locale.ENGLISH, "20%02d-%02d-%02d %02d:%02d:%02d", value[i] & 0xFF, value[i + 1] & 0xFF, value[i + 2] & 0xFF, value[i + 3] & 0xFF, value[i + 4] & 0xFF, value[i + 5] & 0xFF));
            // In each record high pressure comes before low, matching the BpRate constructor's
            // (hp, lp, date) order.
            int hp = value[i + 6] & 0xFF;
            int lp = value[i + 7] & 0xFF;
            BpRate bpRate = new BpRate(hp, lp, date);
            list.add(bpRate);
        }
    }

    public ArrayList<BpRate> getList() {
        return list;
    }


    public void setList(ArrayList<BpRate> list) {
        this.list = list;
    }

    /**
     * 血压
     */
    public class BpRate {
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

        public BpRate(int hp, int lp, long watchDate) {
            this.hp = hp;
            this.lp = lp;
            this.watchDate = watchDate;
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

}
