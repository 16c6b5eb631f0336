/*
 * Robolectric tests for the alarm list on the main screen's first tab. Alarms are stored with
 * AlarmDbHelper, some also armed with AlarmUtils, before the screen opens. The tests then use each
 * row's switch, tap and long press and check the rows, the database, the shadow AlarmManager's
 * schedule and the toasts. Opening the main screen is followed by a short idle, so the list has
 * bound its rows before they are read.
 */
package com.quarolin.v1.iualarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.activity.AlarmAddActivity;
import com.quarolin.v1.iualarm.activity.BaseActivity;
import com.quarolin.v1.iualarm.alarm.AlarmUtils;
import com.quarolin.v1.iualarm.object.Alarm;
import com.quarolin.v1.iualarm.object.AlarmAddn;
import com.quarolin.v1.iualarm.object.PlayType;
import com.quarolin.v1.iualarm.sqlite.AlarmAddnDbHelper;
import com.quarolin.v1.iualarm.sqlite.AlarmDbHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AlarmDbHelper alarmDbHelper = new AlarmDbHelper(app);
    private final ShadowAlarmManager alarmManager = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private static BaseActivity openMainScreen() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        settle();
        return activity;
    }

    private static void settle() {
        // 100 ms of main-looper time runs the work the screens post, such as filling the list or
        // closing a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View row(BaseActivity activity, int position) {
        RecyclerView recyclerView = activity.findViewById(R.id.alarm_recyclerview);
        // Null for an unbound row, which this line turns into an exception.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowText(BaseActivity activity, int position) {
        View row = row(activity, position);
        // Joins the AM/PM, time and day texts with spaces, so a whole row is compared as one
        // string.
        return ((TextView) row.findViewById(R.id.ampm_txt)).getText() + " " + ((TextView) row.findViewById(R.id.time_txt)).getText()
                + " " + ((TextView) row.findViewById(R.id.day_of_weeks_txt)).getText();
    }

    private Alarm store(Alarm alarm) {
        alarmDbHelper.insertAlarm(alarm);
        // Index 0 is the new row only when the table was empty before, and each test calls store
        // once.
        Alarm stored = alarmDbHelper.findAlarmList().get(0);
        new AlarmUtils(app).start(stored, false);
        return stored;
    }

    @Test
    public void listShowsEachAlarmOrTheEmptyHintAndOpensTheAddScreen() {
        BaseActivity activity = openMainScreen();
        // With no alarms the empty hint shows, and the add button starts the editor.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_alarm_list_layout).getVisibility());
        activity.findViewById(R.id.alarm_add_btn).performClick();
        assertEquals(AlarmAddActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        alarmDbHelper.insertAlarm(new Alarm("1,3,", "7", "5", "AM", true));
        Alarm oneTime = new Alarm("", "12", "30", "PM", true);
        oneTime.setYear("2030");
        oneTime.setMonth("3");
        oneTime.setDay("5");
        alarmDbHelper.insertAlarm(oneTime);
        // A new main screen reads the two rows inserted after the first one was opened.
        activity = openMainScreen();
        assertEquals(View.GONE, activity.findViewById(R.id.no_alarm_list_layout).getVisibility());
        // Hour and minute are padded to two digits and each day name is followed by a space, e.g.
        // "1,3," reads "Mon Wed ".
        assertEquals("AM 07 : 05 Mon Wed ", rowText(activity, 0));
        // An alarm with no days shows its stored date, with the weekday in brackets.
        assertEquals("PM 12 : 30 2030.3.5 (Tue)", rowText(activity, 1));

        FragmentManager fragments = activity.getSupportFragmentManager();
        AlarmFragment alarmFragment = (AlarmFragment) fragments.getFragments().get(0);
        // Detaching and attaching rebuilds the fragment's view; the list must still show the same
        // first row.
        fragments.beginTransaction().detach(alarmFragment).commitNow();
        fragments.beginTransaction().attach(alarmFragment).commitNow();
        settle();
        assertEquals("AM 07 : 05 Mon Wed ", rowText(activity, 0));
    }

    @Test
    public void switchingOnDatesAndSchedulesAOneTimeAlarmAndOffCancelsIt() {
        // A one-time alarm dated in the past and stored as off.
        Alarm alarm = new Alarm("", "7", "0", "AM", false);
        alarm.setYear("2020");
        alarm.setMonth("1");
        alarm.setDay("1");
        alarmDbHelper.insertAlarm(alarm);
        BaseActivity activity = openMainScreen();
        View onOff = row(activity, 0).findViewById(R.id.on_off_btn);

        // Switching it on stores it as on with a trigger time in the future, arms it at that time
        // and toasts the wait.
        onOff.performClick();
        Alarm stored = alarmDbHelper.findAlarmList().get(0);
        assertTrue(stored.isOn());
        assertTrue(stored.findAlarmMilis() > System.currentTimeMillis());
        assertEquals(stored.findAlarmMilis(), alarmManager.getNextScheduledAlarm().getTriggerAtMs());
        // The toast texts are built with \d+ in place of their numbers, so the match accepts the
        // hours-and-minutes form or the minutes-only form, whatever the wait is.
        String hours = app.getString(R.string.after_hour_alarm, "\\d+", "\\d+");
        String minutes = app.getString(R.string.after_min_alarm, "\\d+");
        assertTrue(ShadowToast.getTextOfLatestToast().matches(hours + "|" + minutes));

        // Switching off stores it as off and cancels the armed alarm.
        onOff.performClick();
        assertFalse(alarmDbHelper.findAlarmList().get(0).isOn());
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
    }

    @Test
    public void tappingAnAlarmEditsItUnderTheSameId() {
        Alarm alarm = store(new Alarm("1,3,", "7", "5", "AM", true));
        // The extra row keyed by the alarm's id holds its play type, which the editor must show
        // and keep.
        new AlarmAddnDbHelper(app).insertAlarmAddn(new AlarmAddn(alarm.getId(), PlayType.MY_PLAY_LIST));
        BaseActivity activity = openMainScreen();
        // Tapping the time opens the editor for this alarm; its intent is replayed to build the
        // editor.
        row(activity, 0).findViewById(R.id.time_layout).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        AlarmAddActivity addActivity = Robolectric.buildActivity(AlarmAddActivity.class, edit).setup().get();
        settle();

        TimePicker timePicker = addActivity.findViewById(R.id.time_picker);
        // The picker shows 7:5 for 7:05 AM, and the spinner shows MY_PLAY_LIST.
        assertEquals("7:5", timePicker.getHour() + ":" + timePicker.getMinute());
        assertEquals(PlayType.MY_PLAY_LIST.getSelection(),
                ((Spinner) addActivity.findViewById(R.id.play_type_spinner)).getSelectedItemPosition());
        timePicker.setHour(20);
        timePicker.setMinute(10);
        addActivity.findViewById(R.id.alarm_save_btn).performClick();

        // Saving the edit updates the same row: one row, same id, 20:10 stored as 8:10 PM, days
        // and play type unchanged, and the single armed alarm now at the new time.
        assertEquals(1, alarmDbHelper.findAlarmList().size());
        Alarm edited = alarmDbHelper.findAlarmList().get(0);
        assertEquals(alarm.getId() + " 8:10 PM 1,3,",
                edited.getId() + " " + edited.getHour() + ":" + edited.getMin() + " " + edited.getAmpm() + " " + edited.getDayOfWeeks());
        assertEquals(PlayType.MY_PLAY_LIST, new AlarmAddnDbHelper(app).findAlarmAddn(alarm.getId()).getPlayType());
        assertEquals(1, alarmManager.getScheduledAlarms().size());
        assertEquals(edited.findAlarmMilis(), alarmManager.getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void longPressDeletesTheAlarmOnlyAfterYes() {
        store(new Alarm("1,3,", "7", "5", "AM", true));
        BaseActivity activity = openMainScreen();

        // A long press on the time opens the delete dialog; No closes it and keeps the row.
        row(activity, 0).findViewById(R.id.time_layout).performLongClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.alarm_delete_no_btn).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1, alarmDbHelper.findAlarmList().size());

        row(activity, 0).findViewById(R.id.time_layout).performLongClick();
        // Yes deletes the row, cancels its armed alarm and, once the screen has settled, brings
        // back the empty hint.
        ShadowDialog.getLatestDialog().findViewById(R.id.alarm_delete_yes_btn).performClick();
        settle();
        assertTrue(alarmDbHelper.findAlarmList().isEmpty());
        assertTrue(alarmManager.getScheduledAlarms().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_alarm_list_layout).getVisibility());
    }
}
