/*
 * Holds the phone-call action that the watch reports in byte 2, to be compared with the hang-up,
 * answer and mute codes.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;

/**
 * 手表返回的操作状态
 */
public class NordicBlePhoneCallBean extends NordicBean {

    public static final byte COMMAND_PHONE_CALL_HANGUP = 0x00;//挂电话
    public static final byte COMMAND_PHONE_CALL_ANSWER = 0x01;//接听电话
    public static final byte COMMAND_PHONE_CALL_MUTE = 0x02;//静音


    /**
     * Stays -1 when the frame has fewer than three values.
     */
    private int state = -1;//状态
    public NordicBlePhoneCallBean(int[] data) {
        super(NordicBeanEnum.BlePhoneCall);
        if (data.length < 3) {
            return;
        }
        this.state = data[2];
    }

    public int getState() {
        return state;
    }
}
