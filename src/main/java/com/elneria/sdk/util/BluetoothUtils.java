package com.elneria.sdk.util;

/**
 * 蓝牙数据的转换。
 */
public class BluetoothUtils {

    /**
     * 前 length 个字节转成大写十六进制, 不带分隔符: {0x0A, -1} 得到 "0AFF"。
     */
    public static String bytesToHexString(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
