package com.rd.rdutils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，时间值都是毫秒
 */
public class DateUtils {

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒，格式错误返回 0
     */
    public static long Time2Long(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 年月日时分秒转毫秒
     */
    public static long Time2Long(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    /**
     * 当前时间，精确到秒
     */
    public static long getNowCurrentTime2s() {
        long now = System.currentTimeMillis();
        return now - now % 1000;
    }

    /**
     * 当前时间，精确到分
     */
    public static long getNowCurrentTime2m() {
        long now = System.currentTimeMillis();
        return now - now % (60 * 1000);
    }

    /**
     * "yyyy-MM-dd" 加上若干月、若干天后的日期，如 ("2024-03-01", 0, -1) 得 "2024-02-29"
     */
    public static String getYMDBefYMD(String ymd, int months, int days) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(ymd));
            calendar.add(Calendar.MONTH, months);
            calendar.add(Calendar.DAY_OF_MONTH, days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return ymd;
        }
    }

    /**
     * 手机是否为 24 小时制
     */
    public static boolean isTimeUnit24(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * 毫秒转 "yyyy-MM-dd"
     */
    public static String long2YMD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(time));
    }

    /**
     * 毫秒转 "HH:mm:ss"
     */
    public static String long2HMS(long time) {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date(time));
    }
}
