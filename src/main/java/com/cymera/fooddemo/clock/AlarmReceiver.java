/*
 * Broadcast receiver for alarms that have fired. It reloads the alarm by the "id" extra and
 * ignores it if it was deleted or disabled. Otherwise it posts a notification with the alarm time,
 * then reschedules the alarm when its repeat text equals the every-day entry and disables it in
 * any other case.
 */
package com.cymera.fooddemo.clock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.cymera.fooddemo.R;

/**
 * @Description:闹钟到点：发通知提醒，只响一次的关掉，每天的定到明天
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "clock";

    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 matches no autoincrement row, so a broadcast without the extra stops at the null
        // check.
        int id = intent.getIntExtra("id", -1);
        Alarm alarm = AlarmHandle.getAlarm(context, id);
        // 已删除或已关闭的闹钟不响
        if (alarm == null || alarm.enabled != 1) {
            return;
        }
        notify(context, alarm);
        // The comparison is with the exact stored text, so any repeat value other than entry 1
        // counts as one-time.
        String everyDay = context.getResources().getStringArray(R.array.clock_repeat)[1];
        if (everyDay.equals(alarm.repeat)) {
            // setAlarm picks the next occurrence after now, which is the same time tomorrow once
            // this one has fired.
            AlarmClockManager.setAlarm(context, alarm);
        } else {
            ContentValues values = new ContentValues();
            values.put("enabled", 0);
            AlarmHandle.updateAlarm(context, values, alarm.id);
        }
    }

    // ----发出带默认闹钟铃声的通知，内容为闹钟时间----
    private void notify(Context context, Alarm alarm) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        Notification.Builder builder;
        // From API 26 the sound is set on the channel, not on the builder.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.clock_channel_name),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM).build());
            nm.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context).setSound(sound);
        }
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.clock_notify_title))
                .setContentText(String.format("%02d:%02d", alarm.hour, alarm.minutes))
                .setAutoCancel(true);
        // Using the alarm id as the notification id means a later firing of the same alarm
        // replaces its earlier notification.
        nm.notify(alarm.id, builder.build());
    }
}
