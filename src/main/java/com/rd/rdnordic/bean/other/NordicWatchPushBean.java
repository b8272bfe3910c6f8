package com.rd.rdnordic.bean.other;

/**
 * 手表对表盘推送的应答：index 与 receivedIndex 各为 2 字节大端，
 * index 0xFFFF 时 receivedIndex 为收到的包数或 0xFFFD 启动确认、0xFFFE 失败、0xFFFF 成功；
 * index 0xFFFE 为单包失败
 */
public class NordicWatchPushBean {
    private int index;
    private int receivedIndex;

    public NordicWatchPushBean(int[] data) {
        if (data.length < 6) {
            return;
        }
        index = data[2] << 8 | data[3];
        receivedIndex = data[4] << 8 | data[5];
    }

    public int getIndex() {
        return index;
    }

    public int getReceivedIndex() {
        return receivedIndex;
    }
}
