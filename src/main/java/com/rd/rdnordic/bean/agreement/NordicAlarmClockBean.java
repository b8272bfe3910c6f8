/*
 * Parses an alarm-clock frame into a list of alarms. After a 3-value header, each 5-value block
 * gives the hour, minute, weekday bits, label and on/off switch. A malformed frame leaves the list
 * empty.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.other.NordicClockBean;
import com.rd.rdnordic.bean.type.NordicBeanEnum;

import java.util.ArrayList;

public class NordicAlarmClockBean extends NordicBean {

    private ArrayList<NordicClockBean> clockBeans = new ArrayList<>();//闹钟

    public NordicAlarmClockBean(int data[]) {
        super(NordicBeanEnum.AlarmClock);
        if (data.length < 3) {
            return;
        }
        // The body must split evenly into 5-value alarms; for example, length 13 holds two alarms,
        // while length 12 rejects the whole frame.
        if ((data.length - 3) % 5 != 0) {
            return;
        }
        int tempdata[];
        int alarmLen = 5;
        // 读取帧中的每个闹钟
        for (int i = 0; i < (data.length - 3) / alarmLen; i++) {
            tempdata = new int[5];
            System.arraycopy(data, 3 + i * alarmLen, tempdata, 0, tempdata.length);
            NordicClockBean clockBean = new NordicClockBean();
            clockBean.setHours(tempdata[0]);//获取时
            clockBean.setMinutes(tempdata[1]);//获取分
            //星期 bit7 bit6不用，只取 bit0-bit5
            clockBean.setWeeks(tempdata[2] & 0x3f);
            clockBean.setClockLabel(tempdata[3]);//标签
            clockBean.setClockCheck(tempdata[4] == 1);//开关
            // An alarm whose clock bean reports isFilter is dropped, not stored.
            if (clockBean.isFilter()) {
                continue;
            }

            clockBeans.add(clockBean);
        }

    }


    public ArrayList<NordicClockBean> getClockBeans() {
        return clockBeans;
    }

    public void setClockBeans(ArrayList<NordicClockBean> clockBeans) {
        this.clockBeans = clockBeans;
    }
}
