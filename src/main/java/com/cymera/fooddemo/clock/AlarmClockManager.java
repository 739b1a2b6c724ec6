/*
 * Schedules and cancels alarm broadcasts to AlarmReceiver through AlarmManager, keyed by alarm id.
 * The id is both the PendingIntent request code and its "id" extra, so setting and cancelling the
 * same id refer to one pending broadcast.
 */
package com.cymera.fooddemo.clock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * @Description:用AlarmManager定时，每个闹钟id一个PendingIntent
 */
public class AlarmClockManager {

    // ----定下闹钟的下一次时间：今天还没到就今天，否则明天----
    public static void setAlarm(Context context, Alarm alarm) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, alarm.hour);
        c.set(Calendar.MINUTE, alarm.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // At 08:30, an alarm for 07:00 has already passed, so it moves to 07:00 tomorrow. Seconds
        // are zeroed and equality counts as past, so an alarm for the current minute also moves to
        // tomorrow.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        manager(context).setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(),
                pending(context, alarm.id));
    }

    public static void cancelAlarm(Context context, int id) {
        manager(context).cancel(pending(context, id));
    }

    // ----为所有开着的闹钟定时----
    public static void setNextAlarm(Context context) {
        for (Alarm alarm : AlarmHandle.getAlarms(context)) {
            if (alarm.enabled == 1) {
                setAlarm(context, alarm);
            }
        }
    }

    private static AlarmManager manager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent pending(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("id", id);
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
