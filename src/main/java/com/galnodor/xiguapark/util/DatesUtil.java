/*
 * Formats epoch milliseconds in the default time zone. Each call builds its own SimpleDateFormat,
 * because that class cannot be shared safely across threads.
 */
package com.galnodor.xiguapark.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatesUtil {

    /**
     * 毫秒转为 yyyy-MM-dd HH:mm:ss
     */
    public static String getMillon(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
