/*
 * Maps day indexes to weekday string resources and holds one day's length in milliseconds.
 */
package com.quarolin.v1.iualarm.alarm;

import com.quarolin.v1.iualarm.R;

public class DayOfWeeksUtils {
    public static final long dayOfMillis =  1000L * 60 * 60 * 24;

    /**
     * Indexes 0 and 7 both give Sunday; any index outside 0..7 throws.
     */
    private static final int[] DayOfWeeks = {
            R.string.sun,
            R.string.mon,
            R.string.tue,
            R.string.wed,
            R.string.thur,
            R.string.fri,
            R.string.sat,
            R.string.sun
    };

    public static int dayOfWeeks(int i) {
        return DayOfWeeks[i];
    }
}
