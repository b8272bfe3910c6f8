/*
 * Converts between epoch millis and minute-precision date text.
 */
package com.gallalor.ble.impl.biz;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 睡眠时间的解析与格式化，格式为 年-月-日 时:分
 */
public class DataUtils {

    private static final String PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * "2024-3-5 23:7" 这样不补零的时间也能解析
     */
    public static long getMillis(String date) throws ParseException {
        // A new formatter on each call means no SimpleDateFormat state is shared between threads;
        // both parsing and formatting use the default time zone.
        return new SimpleDateFormat(PATTERN).parse(date).getTime();
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat(PATTERN).format(new Date(millis));
    }
}
