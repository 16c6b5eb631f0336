/*
 * Turns Calendar fields into unpadded decimal strings; the month is shifted from zero-based, so
 * January gives "1".
 */
package com.quarolin.v1.iualarm.alarm;

import java.util.Calendar;

public class CalendarUtil {
	public static String convertYear(Calendar cal) {
		return String.valueOf(cal.get(Calendar.YEAR));
	}

	public static String convertMonth(Calendar cal) {
		int month = cal.get(Calendar.MONTH) + 1;
		return String.valueOf(month);
	}

	public static String convertDate(Calendar cal) {
		return String.valueOf(cal.get(Calendar.DATE));
	}
}
