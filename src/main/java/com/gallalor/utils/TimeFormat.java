package com.gallalor.utils;

public class TimeFormat {

    /**
     * Formats milliseconds as [HH:]MM:SS and drops sub-second remainders. The hour part appears
     * only when nonzero, so 3725000 gives "01:02:05" and 65000 gives "01:05".
     */
    public static String formatMs(long time) {
        int ss = 60;
        int mi = ss * 60;

        int second = (int) (time / 1000); // 秒

        int const3 = second % ss; // 秒
        int const2 = (second / ss) % ss; // 分
        int const1 = second / mi; // 时

        StringBuilder sb = new StringBuilder("");
        if (const1 > 9) {
            sb.append(const1);
            sb.append(":");
        } else if (const1 > 0) {
            sb.append("0");
            sb.append(const1);
            sb.append(":");
        }
        if (const2 > 9) {
            sb.append(const2);
            sb.append(":");
        } else if (const2 > 0) {
            sb.append("0");
            sb.append(const2);
            sb.append(":");
        } else {
            sb.append("00");
            sb.append(":");
        }
        if (const3 > 9) {
            sb.append(const3);
        } else if (const3 > 0) {
            sb.append("0");
            sb.append(const3);
        } else {
            sb.append("00");
        }
        return sb.toString();
    }
}
