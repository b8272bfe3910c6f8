package com.clj.fastble.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙数据转换工具
 */
public class BleUtil {

    /**
     * 字节数组转成无符号数列表，每个字节为 0–255
     */
    public static List<Integer> bytesToArrayList(byte[] bytes) {
        List<Integer> list = new ArrayList<>();
        for (byte b : bytes) {
            list.add(b & 0xFF);
        }
        return list;
    }

    /**
     * 两个字节（高位在前）转成数值，0x01 0x2C 得 300
     */
    public static int byte2Short(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /**
     * 从 begin 开始截取 count 个字节
     */
    public static byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }

    /**
     * 字节数组转成以空格分隔的十六进制字符串，如 "12 34"
     */
    public static String bytesToHexStr(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(' ');
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 十六进制字符串转成十进制数
     */
    public static int hex2Ten(String hex) {
        return Integer.parseInt(hex, 16);
    }
}
