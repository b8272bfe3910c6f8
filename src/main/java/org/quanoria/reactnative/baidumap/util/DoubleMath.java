/*
 * Multiplies and divides doubles through BigDecimal, built from each double's string form, and
 * converts the result back to double.
 */
package org.quanoria.reactnative.baidumap.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点数运算
 */
public class DoubleMath {
    //除法运算的小数位数
    private static final int DEF_DIV_SCALE = 10;

    public static double mul(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double div(double v1, double v2) {
        // A zero divisor throws ArithmeticException.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DEF_DIV_SCALE, RoundingMode.HALF_UP).doubleValue();
    }
}
