/*
 * Holds one alarm's schedule and works out when it next rings. Repeating alarms are timed from
 * today's date at hour:min, moved a day ahead when that time has passed. One-time alarms use their
 * stored year/month/day, which newCreateJustOneAlarm fills by the same today-or-tomorrow rule.
 * hourOfDay turns the 12-hour text into the 0 to 23 hour that all the Calendar arithmetic here
 * uses.
 */
package com.quarolin.v1.iualarm.object;

import com.quarolin.v1.iualarm.activity.AlarmAddActivity;
import com.quarolin.v1.iualarm.alarm.CalendarUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * An alarm as stored and passed between screens as JSON. dayOfWeeks lists the ringing days as
 * indexes from Sunday 0 ("1,3,5"); blank means a one-time alarm, which rings on year/month/day.
 * hour and min are 12-hour text with ampm "AM" or "PM".
 */
public class Alarm {
    private String id;
    private String dayOfWeeks;
    private String hour;
    private String min;
    private String ampm;
    /**
     * Whether the alarm is switched on; it is not part of equals or hashCode.
     */
    private boolean on;
    private String year;
    private String month;
    private String day;
    /**
     * Not filled by the constructors; it is set through createAlarmAddn or the setter.
     */
    private AlarmAddn alarmAddn;

    public Alarm(String dayOfWeeks, String hour, String min, String ampm) {
        this(dayOfWeeks, hour, min, ampm, false);
    }

    public Alarm(String dayOfWeeks, String hour, String min, String ampm, boolean on) {
        this.dayOfWeeks = dayOfWeeks;
        this.hour = hour;
        this.min = min;
        this.ampm = ampm;
        this.on = on;
    }

    public boolean isJustOneAlarm() {
        return StringUtils.isBlank(dayOfWeeks);
    }

    /**
     * True when today's hour:min has already come, so the alarm can only ring tomorrow.
     */
    public boolean isNeedNextDay() {
        // Equal times count as passed, and todayAtAlarmTime zeroes seconds and milliseconds, so a
        // 7:00 AM alarm checked at 7:00:30 gives true.
        return !todayAtAlarmTime().after(new GregorianCalendar());
    }

    /**
     * A one-time alarm rings at its own date and time; a repeating one at the next time its
     * hour:min comes, today or tomorrow.
     */
    public long findAlarmMilis() {
        if (isJustOneAlarm()) {
            // Needs year, month and day to be set; Integer.parseInt throws NumberFormatException
            // when any of them is null.
            return getCalendar().getTimeInMillis();
        }
        Calendar calendar = todayAtAlarmTime();
        if (isNeedNextDay()) {
            calendar.add(Calendar.DATE, 1);
        }
        return calendar.getTimeInMillis();
    }

    public int getRequestCode() {
        // NumberUtils.toInt gives 0 for a null or non-numeric id, so an alarm not yet given an id
        // has request code 0.
        return NumberUtils.toInt(id);
    }

    /**
     * Seven entries from Sunday, AlarmAddActivity.ALARM_ON for each listed day, else ALARM_OFF.
     */
    public Integer[] convertDayOfWeeksToIntegerList() {
        Integer[] days = new Integer[7];
        Arrays.fill(days, AlarmAddActivity.ALARM_OFF);
        if (!isJustOneAlarm()) {
            // Each entry must be an index from 0 to 6. For "1,3,5", days[1], days[3] and days[5]
            // are turned on. Blank pieces, such as the one after a trailing comma, are skipped,
            // and any other number throws ArrayIndexOutOfBoundsException.
            for (String day : dayOfWeeks.split(",")) {
                if (StringUtils.isNotBlank(day)) {
                    days[Integer.parseInt(day.trim())] = AlarmAddActivity.ALARM_ON;
                }
            }
        }
        return days;
    }

    public void updateAlarm(Alarm alarm) {
        // Copies the schedule only; id, on and alarmAddn keep this alarm's own values.
        dayOfWeeks = alarm.dayOfWeeks;
        hour = alarm.hour;
        min = alarm.min;
        ampm = alarm.ampm;
        year = alarm.year;
        month = alarm.month;
        day = alarm.day;
    }

    public void createAlarmAddn(PlayType playType) {
        // Uses id as it is at the time of the call, so the settings carry this alarm's id only if
        // setId has already run.
        alarmAddn = new AlarmAddn(id, playType);
    }

    /**
     * Dates a one-time alarm today, or tomorrow when today's time has passed.
     */
    public void newCreateJustOneAlarm() {
        Calendar now = new GregorianCalendar();
        // Uses this alarm's hour, min and ampm, so they must be set before the date is chosen.
        if (isNeedNextDay()) {
            now.add(Calendar.DATE, 1);
        }
        year = CalendarUtil.convertYear(now);
        month = CalendarUtil.convertMonth(now);
        day = CalendarUtil.convertDate(now);
    }

    /**
     * The one-time alarm's date at its time.
     */
    public Calendar getCalendar() {
        // month is read as 1-based text, e.g. "3", and subtracting 1 gives Calendar's 0-based
        // MARCH.
        return new GregorianCalendar(Integer.parseInt(year), Integer.parseInt(month) - 1,
                Integer.parseInt(day), hourOfDay(), Integer.parseInt(min));
    }

    public String printAlarm() {
        // Hour and minute are padded to two digits, e.g. hour "7", min "5" and ampm "AM" print as
        // "AM 07 : 05".
        return ampm + " " + String.format("%02d : %02d", Integer.parseInt(hour), Integer.parseInt(min));
    }

    private Calendar todayAtAlarmTime() {
        Calendar calendar = new GregorianCalendar();
        // Starts from the current moment and replaces only the time fields, so the date is always
        // today's.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay());
        calendar.set(Calendar.MINUTE, Integer.parseInt(min));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * 12 AM is 0, 12 PM stays 12, other PM hours add 12.
     */
    private int hourOfDay() {
        int hourOfDay = Integer.parseInt(hour) % 12;
        // e.g. "7" with "PM" gives 7 + 12 = 19; any ampm text other than "PM" is read as AM.
        return "PM".equals(ampm) ? hourOfDay + 12 : hourOfDay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Alarm)) {
            return false;
        }
        Alarm alarm = (Alarm) o;
        // Equality covers the schedule fields only, not id, on or alarmAddn, so two alarms with
        // the same time, days and date compare equal even if one of them is switched off.
        return Objects.equals(hour, alarm.hour) && Objects.equals(min, alarm.min)
                && Objects.equals(ampm, alarm.ampm) && Objects.equals(dayOfWeeks, alarm.dayOfWeeks)
                && Objects.equals(year, alarm.year) && Objects.equals(month, alarm.month)
                && Objects.equals(day, alarm.day);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hour, min, ampm, dayOfWeeks, year, month, day);
    }

    @Override
    public String toString() {
        // Calls printAlarm, so it throws NumberFormatException when hour or min is null.
        return "Alarm{id=" + id + ", dayOfWeeks=" + dayOfWeeks + ", time=" + printAlarm() + ", on=" + on
                + ", date=" + year + "." + month + "." + day + "}";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDayOfWeeks() {
        return dayOfWeeks;
    }

    public String getHour() {
        return hour;
    }

    public String getMin() {
        return min;
    }

    public String getAmpm() {
        return ampm;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public AlarmAddn getAlarmAddn() {
        return alarmAddn;
    }

    public void setAlarmAddn(AlarmAddn alarmAddn) {
        this.alarmAddn = alarmAddn;
    }
}
