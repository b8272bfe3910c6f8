/*
 * Formats a count of seconds as a zero-padded hours:minutes:seconds string, with unitFormat
 * padding each field to two digits.
 */
package org.quanoria.reactnative.baidumap.util;

public class TimeUtils {
    //时间转换
    public static String secToTime(int second) {
        String timeStr = "00:00:00";
        if (second <= 0)
            return timeStr;
        else {
            int minute = second / 60;
            if (minute < 60) {
                second = second % 60; //秒
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                int hour = minute / 60;
                // Caps the result at 99:59:59 from 360000 seconds up. For example, 3725 seconds
                // gives hour 1, minute 2 and second 5, so 01:02:05.
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;  //分
                second = second - hour * 3600 - minute * 60;  //秒
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    public static String unitFormat(int i) {
        String result;
        if (i >= 0 && i < 10) {
            result = "0" + Integer.toString(i);
        } else {
            result = "" + i;
        }
        return result;
    }
}
