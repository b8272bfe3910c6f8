/*
 * Turns a watch address-book push frame into an event that carries the count of stored contacts.
 */
package com.rd.rdnordic.bean.agreement;

import com.rd.rdnordic.bean.type.NordicBeanEnum;

/**
 * 手表点击了确定添加通讯录
 */
public class NordicAddBookPushBean extends NordicBean {
    /**
     * 当前已存通讯录个数
     */
    private int index=0;

    public NordicAddBookPushBean(int[] data) {
        super(NordicBeanEnum.AddressBookPush);
        if (data.length < 6) {
            return;
        }
        // Bytes 4 and 5 form a big-endian count, so 0x01 and 0x02 give 258; frames under six
        // values keep 0.
        index = (data[4] << 8) & 0xff00 | (data[5] & 0xff);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
