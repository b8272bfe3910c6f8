package com.elneria.sdk.util;

import java.math.BigDecimal;

/**
 * 数值取整。
 */
public class NumUtils {

    /**
     * 四舍五入到整数: 499.5 得到 500。
     */
    public static int roundFloatToInt(float value) {
        return Math.round(value);
    }

    /**
     * 按 roundingMode (BigDecimal.ROUND_*) 保留 scale 位小数。
     */
    public static float round(float value, int scale, int roundingMode) {
        return new BigDecimal(Float.toString(value)).setScale(scale, roundingMode).floatValue();
    }
}
