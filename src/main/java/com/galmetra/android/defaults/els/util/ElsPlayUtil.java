/*
 * Formats a millisecond duration as a clock string.
 */
package com.galmetra.android.defaults.els.util;

import java.util.Locale;

public class ElsPlayUtil {

    /** 毫秒转为 mm:ss，满一小时为 h:mm:ss */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            // 3725000 ms is 3725 s: hours 1, minutes 62 % 60 = 2, seconds 5, giving 1:02:05.
            return String.format(Locale.US, "%d:%02d:%02d", hours, totalSeconds / 60 % 60, totalSeconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
