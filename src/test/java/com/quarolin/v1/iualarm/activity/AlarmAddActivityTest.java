/*
 * Robolectric tests for the alarm editor: each fills its time picker, day toggles, preset buttons
 * and play-type spinner, presses save or cancel, then checks the rows AlarmDbHelper stores, the
 * play type AlarmAddnDbHelper keeps for the alarm's id, what the shadow AlarmManager has scheduled
 * and the latest toast. Hours go into the picker in 24-hour form and come back stored in 12-hour
 * form with AM or PM.
 */
package com.quarolin.v1.iualarm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.alarm.CalendarUtil;
import com.quarolin.v1.iualarm.object.Alarm;
import com.quarolin.v1.iualarm.object.PlayType;
import com.quarolin.v1.iualarm.sqlite.AlarmAddnDbHelper;
import com.quarolin.v1.iualarm.sqlite.AlarmDbHelper;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmAddActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmDbHelper alarmDbHelper = new AlarmDbHelper(app);
    /**
     * Shadow of the application's AlarmManager, so tests read the exact alarms the editor
     * scheduled.
     */
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private AlarmAddActivity open(Alarm modifyAlarm) {
        Intent intent = new Intent(app, AlarmAddActivity.class);
        if (modifyAlarm != null) {
            // A given alarm travels as Gson JSON under alarmToJson, which opens the editor on that
            // alarm; null leaves the extra out and opens it empty.
            intent.putExtra("alarmToJson", new Gson().toJson(modifyAlarm));
        }
        return Robolectric.buildActivity(AlarmAddActivity.class, intent).setup().get();
    }

    private static void setTime(AlarmAddActivity activity, int hourOfDay, int minute) {
        TimePicker timePicker = activity.findViewById(R.id.time_picker);
        // hourOfDay runs 0 to 23; the editor converts it on save, e.g. 0 becomes 12 AM and 12
        // stays 12 PM.
        timePicker.setHour(hourOfDay);
        timePicker.setMinute(minute);
    }

    private static void click(AlarmAddActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    private Alarm onlyAlarm() {
        List<Alarm> alarms = alarmDbHelper.findAlarmList();
        // Fails unless exactly one alarm row exists, so tests using it must control how many rows
        // are stored beforehand.
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    @Test
    public void saveStoresTheAlarmWithItsPlayTypeAndSchedulesIt() {
        AlarmAddActivity activity = open(null);
        setTime(activity, 0, 5);
        ((Spinner) activity.findViewById(R.id.play_type_spinner)).setSelection(PlayType.ALL_VIDEO.getSelection());
        // The idle lets the spinner's selection reach the editor before save is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        // Monday and Wednesday are stored as "1,3,", days numbered with Sunday as 0 and a comma
        // after each; 0:05 comes back as hour 12, minute 5 with no leading zero, AM.
        click(activity, R.id.mon, R.id.wed, R.id.alarm_save_btn);

        Alarm saved = onlyAlarm();
        assertEquals("1,3,", saved.getDayOfWeeks());
        assertEquals("12 5 AM", saved.getHour() + " " + saved.getMin() + " " + saved.getAmpm());
        assertTrue(saved.isOn());
        assertEquals(PlayType.ALL_VIDEO, new AlarmAddnDbHelper(app).findAlarmAddn(saved.getId()).getPlayType());
        // Saving schedules exactly one system alarm, at the time the stored alarm computes for
        // itself.
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        assertEquals(saved.findAlarmMilis(), alarmManager.getNextScheduledAlarm().getTriggerAtMs());
        assertEquals(app.getString(R.string.after_no_setting_alarm), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alarmWithNoDayIsDatedTodayOrTomorrowAndTwelvePmStaysTwelve() {
        for (int minutes : new int[]{-2, 2}) {
            // Clearing the alarm table on each pass keeps onlyAlarm valid for both offsets.
            alarmDbHelper.getWritableDatabase().delete("alarm", null, null);
            Calendar time = new GregorianCalendar();
            time.add(Calendar.MINUTE, minutes);
            AlarmAddActivity activity = open(null);
            setTime(activity, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
            click(activity, R.id.alarm_save_btn);

            // Two minutes ago has already passed today, so that alarm is dated tomorrow, while two
            // minutes ahead stays today; because time was shifted by the same minutes first, the
            // expected date is right across midnight, e.g. 23:59 plus 2 expects the next day.
            if (minutes < 0) {
                time.add(Calendar.DATE, 1);
            }
            Alarm saved = onlyAlarm();
            assertEquals("", saved.getDayOfWeeks());
            assertEquals(CalendarUtil.convertYear(time) + "." + CalendarUtil.convertMonth(time) + "."
                    + CalendarUtil.convertDate(time), saved.getYear() + "." + saved.getMonth() + "." + saved.getDay());
        }

        AlarmAddActivity activity = open(null);
        setTime(activity, 12, 30);
        click(activity, R.id.sun, R.id.alarm_save_btn);
        // Index 1 is the alarm saved here, after the row left from the loop's last pass.
        Alarm noon = alarmDbHelper.findAlarmList().get(1);
        assertEquals("12 30 PM", noon.getHour() + " " + noon.getMin() + " " + noon.getAmpm());
    }

    @Test
    public void presetsExcludeEachOther() {
        AlarmAddActivity activity = open(null);
        setTime(activity, 7, 0);
        // Pressing week after everyday turns everyday off, so only the weekday set "1,2,3,4,5," is
        // stored.
        click(activity, R.id.alarm_everyday_btn, R.id.alarm_week_btn);
        assertEquals(app.getColor(R.color.alarm_everyday_week_weekend_btn_off),
                ((ColorDrawable) activity.findViewById(R.id.alarm_everyday_btn).getBackground()).getColor());
        click(activity, R.id.alarm_save_btn);
        assertEquals("1,2,3,4,5,", onlyAlarm().getDayOfWeeks());

        activity = open(null);
        setTime(activity, 8, 0);
        click(activity, R.id.alarm_everyday_btn, R.id.alarm_weekend_btn, R.id.alarm_save_btn);
        // Weekend replaces everyday too and is stored as "0,6" for Sunday and Saturday, with no
        // trailing comma.
        assertEquals("0,6", alarmDbHelper.findAlarmList().get(1).getDayOfWeeks());
    }

    @Test
    public void duplicateIsRefusedAndCancelSavesNothing() {
        // Stored without being scheduled, so the schedule must still be empty at the end.
        alarmDbHelper.insertAlarm(new Alarm("1,3,", "7", "5", "AM", true));

        AlarmAddActivity activity = open(null);
        setTime(activity, 7, 5);
        // Same days and time as the stored alarm: save is refused with the exist_alarm toast, yet
        // the editor still closes.
        click(activity, R.id.mon, R.id.wed, R.id.alarm_save_btn);
        assertEquals(app.getString(R.string.exist_alarm), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        activity = open(null);
        setTime(activity, 9, 0);
        click(activity, R.id.alarm_no_save_btn);
        assertTrue(activity.isFinishing());

        // Neither the refused save nor the cancel adds a row or schedules anything.
        onlyAlarm();
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }

    @Test
    public void editOpensWithTheAlarmsTimeTwelveAmAsMidnight() {
        // 12 AM is midnight, so the picker must show hour 0 and keep minute 10.
        Alarm alarm = new Alarm("0", "12", "10", "AM", true);
        alarm.setId("4");
        TimePicker timePicker = open(alarm).findViewById(R.id.time_picker);
        assertEquals(0, (int) timePicker.getHour());
        assertEquals(10, (int) timePicker.getMinute());
    }
}
