/*
 * Robolectric tests for what happens when a scheduled alarm goes off. schedule stores an alarm and
 * arms it through AlarmUtils as the app does. fire delivers the first armed system alarm and
 * returns the alarm the ringing screen was opened with. The tests compare that alarm with the
 * database rows and with the alarms left armed.
 */
package com.quarolin.v1.iualarm.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quarolin.v1.iualarm.object.Alarm;
import com.quarolin.v1.iualarm.sqlite.AlarmDbHelper;
import com.quarolin.v1.iualarm.youtube.AlarmNotificationActivity;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BroadcastAlarmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmDbHelper alarmDbHelper = new AlarmDbHelper(app);
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives the app's 0 to
     * 6 day numbers; e.g. Wednesday is 4 - 1 = 3.
     */
    private final int today = new GregorianCalendar().get(Calendar.DAY_OF_WEEK) - 1;

    /** Stores the alarm and schedules it as the app does. */
    private Alarm schedule(Alarm alarm) {
        alarmDbHelper.insertAlarm(alarm);
        List<Alarm> alarms = alarmDbHelper.findAlarmList();
        // The newest row is last and carries the id the database assigned, which the armed alarm
        // needs.
        Alarm stored = alarms.get(alarms.size() - 1);
        new AlarmUtils(app).start(stored, false);
        return stored;
    }

    /** Lets the system fire the scheduled alarm; the alarm that rang, or null. */
    private Alarm fire() {
        // Fires only the first armed alarm and throws if none is armed; the idle lets the receiver
        // run.
        alarmManager.fireAlarm(alarmManager.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent ringing = shadowOf(app).getNextStartedActivity();
        if (ringing == null) {
            return null;
        }
        assertEquals(AlarmNotificationActivity.class.getName(), ringing.getComponent().getClassName());
        // The ringing screen gets the alarm as Gson JSON in its alarm extra.
        return new Gson().fromJson(ringing.getStringExtra("alarm"), Alarm.class);
    }

    private static Alarm oneTime(boolean on) {
        Alarm alarm = new Alarm("", "7", "0", "AM", on);
        alarm.newCreateJustOneAlarm();
        return alarm;
    }

    @Test
    public void oneTimeAlarmRingsAndIsStoredOff() {
        Alarm alarm = schedule(oneTime(true));
        assertEquals(alarm.getId(), fire().getId());
        // A one-time alarm rings once, is stored as off and leaves nothing armed.
        assertFalse(alarmDbHelper.findAlarmList().get(0).isOn());
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }

    @Test
    public void repeatingAlarmRingsOnItsDaysAndIsRearmedEveryDay() {
        Alarm alarm = schedule(new Alarm(String.valueOf(today), "7", "0", "AM", true));
        assertEquals(alarm.getId(), fire().getId());
        // After ringing, a repeating alarm is armed again at its next time.
        assertEquals(alarm.findAlarmMilis(), alarmManager.getNextScheduledAlarm().getTriggerAtMs());

        alarmDbHelper.deleteAlarm(alarm);
        // (today + 1) % 7 wraps Saturday 6 to Sunday 0; an alarm for tomorrow stays silent today
        // but is still re-armed.
        alarm = schedule(new Alarm(String.valueOf((today + 1) % 7), "7", "0", "AM", true));
        assertNull(fire());
        assertEquals(alarm.findAlarmMilis(), alarmManager.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void switchedOffOrDeletedAlarmStaysSilent() {
        // Alarms stored as off stay silent, and the off one-time alarm leaves nothing armed
        // afterwards.
        schedule(new Alarm(String.valueOf(today), "7", "0", "AM", false));
        assertNull(fire());
        schedule(oneTime(false));
        assertNull(fire());
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());

        // Deleting the row after arming it keeps the firing silent.
        alarmDbHelper.deleteAlarm(schedule(oneTime(true)));
        assertNull(fire());
    }
}
