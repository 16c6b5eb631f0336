/*
 * Receives the AlarmManager broadcast scheduled by AlarmUtils, decodes the alarm JSON from the
 * "alarm" extra and checks it against the saved list, because the extra is a snapshot taken at
 * scheduling time. Only a saved alarm with the same id that is still on opens
 * AlarmNotificationActivity. A one-shot alarm is then switched off in the database. A repeating
 * one rings only when today's day flag is on and, if it matched, is scheduled again through
 * AlarmUtils.
 */
package com.quarolin.v1.iualarm.alarm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quarolin.v1.iualarm.activity.AlarmAddActivity;
import com.quarolin.v1.iualarm.object.Alarm;
import com.quarolin.v1.iualarm.sqlite.AlarmDbHelper;
import com.quarolin.v1.iualarm.youtube.AlarmNotificationActivity;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BroadcastAlarm extends BroadcastReceiver {

    String INTENT_ACTION = Intent.ACTION_BOOT_COMPLETED;
    private Gson gson = new Gson();

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Alarm alarm = gson.fromJson(intent.getStringExtra("alarm"), Alarm.class);
            Log.d("good", "onReceive : " + alarm.toString());
            Integer[] daysOfWeeks = alarm.convertDayOfWeeksToIntegerList();

            AlarmDbHelper alarmDbHelper = new AlarmDbHelper(context);
            List<Alarm> alarmList = alarmDbHelper.findAlarmList();

            Calendar alarmCal = new GregorianCalendar();
            // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so this gives 0 for Sunday through 6
            // for Saturday, the index into daysOfWeeks.
            int dayOfWeeksNum = alarmCal.get(Calendar.DAY_OF_WEEK) - 1;

            if (alarm.isJustOneAlarm()) {

                justOneAlarm(context, alarmList, alarm);

                // Switched off whether or not it rang, so the list shows it as off afterwards.
                alarm.setOn(false);
                alarmDbHelper.updateOnOffAlarm(alarm);

            } else {
                for (Alarm savedAlarm : alarmList) {
                    if (StringUtils.equals(savedAlarm.getId(), alarm.getId()) && savedAlarm.isOn()) {
                        if (daysOfWeeks[dayOfWeeksNum] == AlarmAddActivity.ALARM_ON) {
                            alarm(context, alarm);
                        }
                        // false skips the countdown toast.
                        new AlarmUtils(context).start(alarm, false);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing extra leaving alarm null, is only logged, and the
            // broadcast ends.
            Log.e("error", e.getMessage(), e);
        }
    }

    private void justOneAlarm(Context context, List<Alarm> alarmList, Alarm alarm) {
        for (Alarm savedAlarm : alarmList) {
            if (StringUtils.equals(savedAlarm.getId(), alarm.getId()) && savedAlarm.isOn()) {
                alarm(context, alarm);
                break;
            }
        }
    }

    private void alarm(Context context, Alarm alarm) {
        Log.d("good", "BroadcastAlarm " + alarm.toString());
        Intent i = new Intent(context, AlarmNotificationActivity.class);
        i.putExtra("alarm", gson.toJson(alarm));
        // NEW_TASK is required to start an activity from a receiver's context; together with
        // MULTIPLE_TASK, each alarm may open in its own task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, alarm.getRequestCode(), i, 0);
        try {
            pendingIntent.send();
        } catch (Exception e) {
            Log.e("error", e.getMessage(), e);
        }
    }

}
