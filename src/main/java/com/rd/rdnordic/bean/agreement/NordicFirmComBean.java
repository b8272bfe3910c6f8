/*
 * Reads the firmware-upgrade completion flag from a watch frame.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;

/**
 * 设备固件升级完成状态标志位
 */
public class NordicFirmComBean extends NordicBean {
    private boolean firmwareComplete = true;

    public NordicFirmComBean(int[] data) {
        super(NordicBeanEnum.FirmwareComplete);
        if (data.length < 3) {
            return;
        }
        // A 0 in byte 2 means complete. A frame under three values keeps the default of true, so
        // it also reads as complete.
        firmwareComplete = data[2] == 0;
    }

    public boolean isFirmwareComplete() {
        return firmwareComplete;
    }

    public void setFirmwareComplete(boolean firmwareComplete) {
        this.firmwareComplete = firmwareComplete;
    }
}
