/*
 * Schedules and cancels the wake-up broadcast for an Alarm. start packs the alarm as JSON into an
 * Intent for BroadcastAlarm, wraps it in a PendingIntent keyed by the alarm's request code, and
 * hands it to setAlarm at the time findAlarmMilis returns. It can also toast how long remains.
 * cancel rebuilds a PendingIntent with the same receiver class and request code, which
 * AlarmManager treats as the same one, so the earlier schedule is removed.
 */
package com.quarolin.v1.iualarm.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.quarolin.v1.iualarm.R;
import com.quarolin.v1.iualarm.object.Alarm;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmUtils {
    public static final SimpleDateFormat  simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private Context mContext;

    public AlarmUtils(Context context) {
      mContext = context;
    }

    /**
     * When isSetAlarmOnOfBtn is true the countdown toast is shown; BroadcastAlarm passes false
     * when it schedules a repeating alarm again, so no toast appears then.
     */
    public void start(Alarm alarm, boolean isSetAlarmOnOfBtn) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, BroadcastAlarm.class);

        intent.putExtra("alarm", new Gson().toJson(alarm));

        Calendar now = Calendar.getInstance();
            long nowMillis = now.getTimeInMillis();
                    long calendarMilis =  alarm.findAlarmMilis();
            if(isSetAlarmOnOfBtn) {
                        notiAfterAlarm(alarm, nowMillis, calendarMilis);
                    }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this request
        // code, so scheduling the same alarm again updates its JSON rather than keeping the old
        // copy.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, alarm.getRequestCode(),
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setAlarm(alarmManager, sender, calendarMilis);
    }

    /**
     * Only one-shot alarms get a computed countdown; others keep the after_no_setting_alarm text.
     * Example: 5,400,000 ms left gives 1 hour, and the remaining 1,800,000 ms give 30 minutes;
     * 125,000 ms left gives 2 + 1 = 3 minutes.
     */
    private void notiAfterAlarm(Alarm alarm, long nowMillis, long calendarMilis) {
        String msg = mContext.getString(R.string.after_no_setting_alarm);
        if(alarm.isJustOneAlarm()) {
            long calMin = calendarMilis - nowMillis;
            // 3600000 ms = one hour
            if(calMin >= 3600000L) {
                long afterHour = (calMin / 3600000L);
                long afterMin = getAfterMin(calMin - afterHour * 3600000L);
                msg = mContext.getString(R.string.after_hour_alarm, String.valueOf(afterHour), String.valueOf(afterMin));
            } else {
                long afterMin = 1+getAfterMin(calMin);
                msg = mContext.getString(R.string.after_min_alarm, String.valueOf(afterMin));
            }
        }
        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Whole minutes by truncating integer division: 119,999 ms gives 1.
     */
    private long getAfterMin(long afterMilisecond) {
        return (afterMilisecond/1000)/60;
    }

    public void cancel(Alarm alarm) {
        Log.d("good", "remove requestCode : "+alarm.getRequestCode() );
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(mContext, BroadcastAlarm.class);
        PendingIntent sender = PendingIntent.getBroadcast(mContext, alarm.getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
          alarmManager.cancel(sender);
         }

    public static void setAlarm(AlarmManager alarmManager, PendingIntent sender, long alarmTime) {
        // Newest API first: from M the alarm fires exactly even in Doze, from KitKat setExact is
        // needed because plain set may be deferred, and before that set is already exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, sender);
             } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, sender);
} else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, sender);
        }
    }
}
