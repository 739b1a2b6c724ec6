/*
 * Static SQLite access for alarms. Each call opens a fresh writable database through a private
 * helper, runs one query, insert, update or delete on the alarms table, and closes the database
 * again. read maps rows to Alarm objects by column name.
 */
package com.cymera.fooddemo.clock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:闹钟的存储（alarms.db 里的 alarms 表）
 */
public class AlarmHandle {
    private static final String TABLE = "alarms";
    private static final String WHERE_ID = "_id = ?";

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            // Schema version 1. onUpgrade does nothing, so raising the version without adding
            // upgrade code leaves the old table as it is.
            super(context, "alarms.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " hour INTEGER, minutes INTEGER, repeat TEXT, enabled INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Uses the application context so the helper holds no activity; callers must close the
     * database it returns.
     */
    private static SQLiteDatabase db(Context context) {
        return new DbHelper(context.getApplicationContext()).getWritableDatabase();
    }

    // ----所有闹钟，按时间排序----
    public static List<Alarm> getAlarms(Context context) {
        List<Alarm> alarms = new ArrayList<Alarm>();
        SQLiteDatabase db = db(context);
        // Null columns select every column. Ordering by hour and then minutes gives time-of-day
        // order, for example 07:05, then 07:30, then 21:00.
        Cursor c = db.query(TABLE, null, null, null, null, null, "hour, minutes");
        while (c.moveToNext()) {
            alarms.add(read(c));
        }
        c.close();
        db.close();
        return alarms;
    }

    // ----按id取一个闹钟，没有则为null----
    public static Alarm getAlarm(Context context, int id) {
        SQLiteDatabase db = db(context);
        Cursor c = db.query(TABLE, null, WHERE_ID, new String[]{String.valueOf(id)},
                null, null, null);
        // A missing id, including -1, yields null instead of throwing.
        Alarm alarm = c.moveToFirst() ? read(c) : null;
        c.close();
        db.close();
        return alarm;
    }

    // ----新增闹钟，返回新id----
    public static int addAlarm(Context context, Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("hour", alarm.hour);
        values.put("minutes", alarm.minutes);
        values.put("repeat", alarm.repeat);
        values.put("enabled", alarm.enabled);
        SQLiteDatabase db = db(context);
        // insert returns the new row id as a long, or -1 if the insert failed, and that value
        // becomes the returned id.
        int id = (int) db.insert(TABLE, null, values);
        db.close();
        return id;
    }

    /**
     * Writes only the columns present in values, for the single row with this id; an unknown id
     * changes nothing.
     */
    public static void updateAlarm(Context context, ContentValues values, int id) {
        SQLiteDatabase db = db(context);
        db.update(TABLE, values, WHERE_ID, new String[]{String.valueOf(id)});
        db.close();
    }

    public static void deleteAlarm(Context context, int id) {
        SQLiteDatabase db = db(context);
        db.delete(TABLE, WHERE_ID, new String[]{String.valueOf(id)});
        db.close();
    }

    private static Alarm read(Cursor c) {
        Alarm alarm = new Alarm();
        alarm.id = c.getInt(c.getColumnIndexOrThrow("_id"));
        alarm.hour = c.getInt(c.getColumnIndexOrThrow("hour"));
        alarm.minutes = c.getInt(c.getColumnIndexOrThrow("minutes"));
        alarm.repeat = c.getString(c.getColumnIndexOrThrow("repeat"));
        alarm.enabled = c.getInt(c.getColumnIndexOrThrow("enabled"));
        return alarm;
    }
}
