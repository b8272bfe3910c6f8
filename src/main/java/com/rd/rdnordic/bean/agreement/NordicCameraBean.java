/*
 * Maps the sub-command in byte 1 of a camera frame onto one of three local states: open, take
 * photo or close.
 */
package com.rd.rdnordic.bean.agreement;

import app.nordic.parser.NordicProtocol;

import com.rd.rdnordic.bean.type.NordicBeanEnum;

/**
 * 拍照
 */
public class NordicCameraBean extends NordicBean {

    public static final int Camera_Status_Close = 0;
    public static final int Camera_Status_Open = 1;
    public static final int Camera_Status_Take = 2;

    private int status;

    public NordicCameraBean(int[] data) {
        super(NordicBeanEnum.Camera);
        // The sub-command codes come from NordicProtocol. An unmatched code leaves status at 0,
        // which reads the same as Camera_Status_Close. There is no length check, so a frame under
        // two values throws.
        switch (data[1]) {
            case NordicProtocol.SUB_CAMERA_OPEN:
                this.status = Camera_Status_Open;
                break;
            case NordicProtocol.SUB_CAMERA_TAKE:
                this.status = Camera_Status_Take;
                break;
            case NordicProtocol.SUB_CAMERA_CLOSE:
                this.status = Camera_Status_Close;
                break;
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
