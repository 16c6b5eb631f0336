/*
 * Keeps each alarm's extra settings in a SQLite table of their own, keyed by the alarm's id, with
 * the play type stored as the PlayType constant's name. Rows are written by insertAlarmAddn for a
 * new id and by updateAlarmAddn for an existing one, and read back by findAlarmAddn.
 */
package com.quarolin.v1.iualarm.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarolin.v1.iualarm.object.AlarmAddn;
import com.quarolin.v1.iualarm.object.PlayType;

/**
 * Each alarm's extra settings, one row per alarm id.
 */
public class AlarmAddnDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "alarm_addn";

    public AlarmAddnDbHelper(Context context) {
        super(context, "alarm_addn.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (alarm_id TEXT PRIMARY KEY, play_type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Null when the alarm has no stored settings.
     */
    public AlarmAddn findAlarmAddn(String alarmId) {
        // The id is bound as a query argument; at most one row can match because alarm_id is the
        // primary key.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, "alarm_id = ?", new String[]{alarmId},
                null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // PlayType.valueOf throws IllegalArgumentException if the stored text is not the name
            // of a constant.
            return new AlarmAddn(alarmId, PlayType.valueOf(AlarmDbHelper.text(cursor, "play_type")));
        }
    }

    public void insertAlarmAddn(AlarmAddn alarmAddn) {
        ContentValues values = new ContentValues();
        values.put("alarm_id", alarmAddn.getAlarmId());
        values.put("play_type", alarmAddn.getPlayType().name());
        // A second insert for the same alarm_id breaks the primary key; SQLiteDatabase.insert then
        // returns -1 and keeps the old row.
        getWritableDatabase().insert(TABLE, null, values);
    }

    public void updateAlarmAddn(AlarmAddn alarmAddn) {
        ContentValues values = new ContentValues();
        values.put("play_type", alarmAddn.getPlayType().name());
        // Changes nothing when no row has this alarm id.
        getWritableDatabase().update(TABLE, values, "alarm_id = ?", new String[]{alarmAddn.getAlarmId()});
    }
}
