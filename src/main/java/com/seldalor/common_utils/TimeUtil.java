package com.seldalor.common_utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Seconds since the epoch as "yyyy-MM-dd HH:mm:ss" in the local time zone.
     */
    public static String dateChange(int seconds) {
        // 1000L widens before multiplying, so 1700000000 seconds gives 1700000000000 ms without
        // int overflow.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000L));
    }

    public static String nowDay() {
        // SimpleDateFormat is not thread-safe, so a new one per call keeps this usable from any
        // thread.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
