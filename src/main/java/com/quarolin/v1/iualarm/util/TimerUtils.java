/*
 * Formats and compares compact "yyyyMMddHHmmss" timestamps with one shared SimpleDateFormat.
 */
package com.quarolin.v1.iualarm.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimerUtils {
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss");

    public static String format(Date date) {
        return simpleDateFormat.format(date);
    }

    /**
     * Parses the stored timestamp, adds one calendar day and returns true only if now is strictly
     * later. A value stamped at 08:30 counts as next day only after 08:30 the following day, not
     * at midnight. Any parse failure also returns true.
     */
    public static boolean isNextDay(String date) {
        try {
            Calendar currentC = new GregorianCalendar();
            Date before = simpleDateFormat.parse(date);
            Calendar beforeC = new GregorianCalendar();
            beforeC.setTime(before);
            beforeC.add(Calendar.DATE, 1);
            return currentC.after(beforeC);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
