/*
 * Copies the caller's alarm list, pads it to eight entries with placeholder alarms that are
 * switched off, and sends one write per entry to the device, using the list position as the alarm
 * slot. The writes are issued one after another without waiting for replies, and their callbacks
 * do nothing.
 */
package com.clj.fastble.biz.clock;

import com.clj.fastble.BleOrderBiz;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置闹钟
 */
public class ClockBiz {
    /**
     * 设置闹钟
     */
    public static void setClock(List<ClockModel> list, BleDevice bleDevice) {
        // Padding works on this copy, so the caller's list is not changed.
        List<ClockModel> clockModelList = new ArrayList<>();
        clockModelList.addAll(list);
        //不满8个自动补齐
        int size = clockModelList.size();
        // A list of three gets five placeholders, for slots 3 to 7. A list of eight or more gets
        // none and is not trimmed.
        for (int i = size; i < 8; i++) {
            ClockModel clockModel = new ClockModel(false, 0, 0 ,"", "10000000");
            clockModelList.add(clockModel);
        }
        for (int i = 0; i < clockModelList.size(); i++) {
            //开关(1 开  0 关)
            int open;
            if (clockModelList.get(i).isOpen()) {
                open = 1;
            } else {
                open = 0;
            }
            //闹钟小时
            int hour = clockModelList.get(i).getHour();
            //闹钟分钟
            int minute = clockModelList.get(i).getMin();
            // The repeat pattern string is packed into one byte by bit2Byte.
            byte repeat = BleOrderBiz.bit2Byte(clockModelList.get(i).getRepeat());
            //设置闹钟
            BleOrderBiz.setAlertClock(i, open, hour, minute, repeat, bleDevice, new BleWriteCallback() {
                @Override
                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                }

                @Override
                public void onWriteFailure(BleException exception) {
                }
            });
        }
    }
}
