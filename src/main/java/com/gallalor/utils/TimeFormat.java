/*
 * Formats a millisecond duration as a clock string: "MM:SS", or "HH:MM:SS" once there is at least
 * one hour.
 */
package com.gallalor.utils;

public class TimeFormat {

    public static String formatMs(long time) {
        int secondsPerMinute = 60;
        int secondsPerHour = secondsPerMinute * 60;

        int totalSeconds = (int) (time / 1000); // 秒

        int seconds = totalSeconds % secondsPerMinute; // 秒
        // Minutes wrap at 60 because the minute constant doubles as the modulus. Hours are not
        // wrapped, so 10 hours and more print without padding.
        int minutes = (totalSeconds / secondsPerMinute) % secondsPerMinute; // 分
        int hours = totalSeconds / secondsPerHour; // 时

        StringBuilder sb = new StringBuilder("");
        // Example: 3,725,000 ms is 3725 s, giving "01:02:05", while 65,000 ms gives "01:05"
        // because the hour part is omitted.
        if (hours > 9) {
            sb.append(hours);
            sb.append(":");
        } else if (hours > 0) {
            sb.append("0");
            sb.append(hours);
            sb.append(":");
        }
        if (minutes > 9) {
            sb.append(minutes);
            sb.append(":");
        } else if (minutes > 0) {
            sb.append("0");
            sb.append(minutes);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }
        if (seconds > 9) {
            sb.append(seconds);
        } else if (seconds > 0) {
            sb.append("0");
            sb.append(seconds);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }
}
