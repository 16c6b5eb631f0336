/*
 * Checks how Alarm works out its next ring time in milliseconds, how it turns its comma-separated
 * day list into seven on/off flags, and which fields its equality uses. One-time alarms get a
 * fixed date through the setters. Repeating alarms are built from the current clock, so their
 * expected times are computed at run time.
 */
package com.quarolin.v1.iualarm.object;

import static com.quarolin.v1.iualarm.activity.AlarmAddActivity.ALARM_OFF;
import static com.quarolin.v1.iualarm.activity.AlarmAddActivity.ALARM_ON;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private static Alarm oneTime(String hour, String min, String ampm) {
        // An empty day list with a set date makes a one-time alarm; setMonth("3") is checked
        // against GregorianCalendar month index 2, that is March.
        Alarm alarm = new Alarm("", hour, min, ampm, true);
        alarm.setYear("2030");
        alarm.setMonth("3");
        alarm.setDay("5");
        return alarm;
    }

    /** Every day at the time of day that is the given minutes from now. */
    private static Alarm everyDayAt(Calendar time) {
        // Calendar.HOUR runs 0–11, so midnight and noon come back as 0; they are written as "12"
        // to fit the 12-hour form, e.g. 00:30 gives "12", "30", "AM".
        int hour = time.get(Calendar.HOUR);
        return new Alarm("0,1,2,3,4,5,6", String.valueOf(hour == 0 ? 12 : hour),
                String.valueOf(time.get(Calendar.MINUTE)), time.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
    }

    private static Calendar minutesFromNow(int minutes) {
        Calendar calendar = new GregorianCalendar();
        calendar.add(Calendar.MINUTE, minutes);
        // Alarm keeps only hour and minute, so the expected time must fall on a whole minute to
        // match exactly.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Test
    public void oneTimeAlarmRingsOnItsOwnDateWithTwelveAmAsMidnightAndTwelvePmAsNoon() {
        assertEquals(new GregorianCalendar(2030, 2, 5, 0, 15).getTimeInMillis(), oneTime("12", "15", "AM").findAlarmMilis());
        assertEquals(new GregorianCalendar(2030, 2, 5, 12, 15).getTimeInMillis(), oneTime("12", "15", "PM").findAlarmMilis());
        assertEquals(new GregorianCalendar(2030, 2, 5, 15, 0).getTimeInMillis(), oneTime("3", "0", "PM").findAlarmMilis());
        assertEquals(new GregorianCalendar(2030, 2, 5, 7, 5).getTimeInMillis(), oneTime("7", "5", "AM").findAlarmMilis());
    }

    @Test
    public void repeatingAlarmRingsAtTheNextTimeOfDay() {
        Calendar soon = minutesFromNow(2);
        // Two minutes ahead is still to come today, so the alarm rings today.
        assertEquals(soon.getTimeInMillis(), everyDayAt(soon).findAlarmMilis());

        Calendar passed = minutesFromNow(-2);
        Alarm alarm = everyDayAt(passed);
        // Two minutes ago has already passed today, so the expected ring is the same time
        // tomorrow.
        passed.add(Calendar.DATE, 1);
        assertEquals(passed.getTimeInMillis(), alarm.findAlarmMilis());
    }

    @Test
    public void dayListIsReadWithOrWithoutATrailingComma() {
        Integer[] monWed = {ALARM_OFF, ALARM_ON, ALARM_OFF, ALARM_ON, ALARM_OFF, ALARM_OFF, ALARM_OFF};
        // Index 0 is day "0", so "1,3" turns on slots 1 and 3; a trailing comma adds no day.
        assertArrayEquals(monWed, new Alarm("1,3,", "7", "0", "AM").convertDayOfWeeksToIntegerList());
        assertArrayEquals(monWed, new Alarm("1,3", "7", "0", "AM").convertDayOfWeeksToIntegerList());
        assertArrayEquals(new Integer[]{ALARM_ON, ALARM_OFF, ALARM_OFF, ALARM_OFF, ALARM_OFF, ALARM_OFF, ALARM_ON},
                new Alarm("0,6", "7", "0", "AM").convertDayOfWeeksToIntegerList());
    }

    @Test
    public void alarmsAreEqualOnTimeDaysAndDateAlone() {
        Alarm alarm = oneTime("7", "30", "AM");
        alarm.setId("1");
        Alarm same = oneTime("7", "30", "AM");
        same.setId("2");
        same.setOn(false);
        assertEquals(alarm, same);

        same.setDay("6");
        assertNotEquals(alarm, same);
        assertNotEquals(alarm, oneTime("7", "30", "PM"));
        assertNotEquals(alarm, oneTime("7", "31", "AM"));
        // Day strings are compared as written, so "1,3," and "1,3,5" differ.
        assertNotEquals(new Alarm("1,3,", "7", "30", "AM"), new Alarm("1,3,5", "7", "30", "AM"));
    }
}
