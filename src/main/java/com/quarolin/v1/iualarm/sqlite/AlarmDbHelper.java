/*
 * Stores alarms in a SQLite table and maps rows to Alarm objects and back. toValues writes every
 * schedule column plus on_off as 1 or 0, findAlarmList rebuilds each Alarm with its id, date and
 * on state, and the update and delete calls find the row by the alarm's id. The text helper is
 * also used by the other database helpers in this package to read a named column.
 */
package com.quarolin.v1.iualarm.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarolin.v1.iualarm.object.Alarm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored alarms; the row id is the alarm's id. AUTOINCREMENT keeps a deleted alarm's id (and so
 * its request code and addn row) from being given to a new one.
 */
public class AlarmDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "alarm";

    public AlarmDbHelper(Context context) {
        super(context, "alarm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, day_of_weeks TEXT,"
                + " hour TEXT, min TEXT, ampm TEXT, on_off INTEGER, year TEXT, month TEXT, day TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Alarm> findAlarmList() {
        List<Alarm> alarmList = new ArrayList<>();
        // Ordered by id, so alarms come back in the order they were inserted.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                Alarm alarm = new Alarm(text(cursor, "day_of_weeks"), text(cursor, "hour"), text(cursor, "min"),
                        text(cursor, "ampm"), cursor.getInt(cursor.getColumnIndexOrThrow("on_off")) == 1);
                // The INTEGER id is read as text, e.g. 12 becomes "12", matching the String id
                // that Alarm keeps.
                alarm.setId(text(cursor, "id"));
                alarm.setYear(text(cursor, "year"));
                alarm.setMonth(text(cursor, "month"));
                alarm.setDay(text(cursor, "day"));
                alarmList.add(alarm);
            }
        }
        return alarmList;
    }

    public void insertAlarm(Alarm alarm) {
        // The id column is left out so SQLite assigns it; this call does not set the passed
        // Alarm's id.
        getWritableDatabase().insert(TABLE, null, toValues(alarm));
    }

    public void updateAlarm(Alarm alarm) {
        // Rewrites every column of the row whose id matches, on_off included; an alarm without an
        // id matches no row.
        getWritableDatabase().update(TABLE, toValues(alarm), "id = ?", new String[]{alarm.getId()});
    }

    public void updateOnOffAlarm(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("on_off", alarm.isOn() ? 1 : 0);
        getWritableDatabase().update(TABLE, values, "id = ?", new String[]{alarm.getId()});
    }

    public void deleteAlarm(Alarm alarm) {
        // Only this table's row is removed; any AlarmAddnDbHelper row for the same id stays.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{alarm.getId()});
    }

    private ContentValues toValues(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("day_of_weeks", alarm.getDayOfWeeks());
        values.put("hour", alarm.getHour());
        values.put("min", alarm.getMin());
        values.put("ampm", alarm.getAmpm());
        values.put("on_off", alarm.isOn() ? 1 : 0);
        values.put("year", alarm.getYear());
        values.put("month", alarm.getMonth());
        values.put("day", alarm.getDay());
        return values;
    }

    static String text(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a column the cursor does not
        // have.
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
