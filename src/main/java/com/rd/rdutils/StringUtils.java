package com.rd.rdutils;

import java.nio.charset.StandardCharsets;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 字符串转 int，无法转换时返回 0，如 "08" 得 8
     */
    public static int orInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * value 的第 bit 位（从 0 开始）是否为 1
     */
    public static boolean B2b(int value, int bit) {
        return ((value >> bit) & 1) == 1;
    }

    /**
     * 文字转成发给手表的字节，与提醒、来电相同的 UTF-16 小端编码（无 BOM）
     */
    public static byte[] getCmdList(String str) {
        if (str == null) {
            return new byte[0];
        }
        return str.getBytes(StandardCharsets.UTF_16LE);
    }
}
