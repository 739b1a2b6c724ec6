/*
 * Robolectric tests for the alarm clock screens. ClockActivity opens NewClockActivity for a
 * result: saving returns code 100 and deleting returns 200. The tests then read the list rows, the
 * stored Alarm records and the alarms held by the shadow AlarmManager. Other tests turn all alarms
 * off from AlarmSettingActivity and drive the receiver by firing scheduled alarms directly.
 */
package com.cymera.fooddemo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.cymera.fooddemo.activity.*;
import com.cymera.fooddemo.clock.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the real AlarmManager, used to inspect and fire what the app schedules.
     */
    private final ShadowAlarmManager am = shadowOf(ctx.getSystemService(AlarmManager.class));

    /** 点击v，打开ClockActivity要求结果的页面 */
    private <T extends Activity> T open(ClockActivity clock, View v, Class<T> cls) {
        // The click must start an activity for a result; the started Intent, extras included, is
        // used to build the target page.
        v.performClick();
        Intent i = shadowOf(clock).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private void back(ClockActivity clock, Activity a) {
        // The page must have called finish() after setting its result, or no result would reach
        // ClockActivity.
        assertTrue(a.isFinishing());
        // A new Intent for the same activity class names the request this result answers.
        shadowOf(clock).receiveResult(new Intent(clock, a.getClass()),
                shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    private View row(ClockActivity clock) {
        ListView lv = (ListView) clock.findViewById(R.id.clock_lv_clocks);
        // Builds a new view for row 0 from the adapter; clicks on it go through the adapter's
        // listeners, not through a row on screen.
        return lv.getAdapter().getView(0, null, lv);
    }

    @Test
    public void addSwitchDelete() {
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class).setup().get();
        // With no alarms, the empty-state text is shown.
        assertEquals(View.VISIBLE, clock.findViewById(R.id.clock_txt_content).getVisibility());

        NewClockActivity add = open(clock, clock.findViewById(R.id.clock_ib_add), NewClockActivity.class);
        // The delete button is hidden when adding a new alarm.
        assertEquals(View.GONE, add.findViewById(R.id.new_clock_btn_delete).getVisibility());
        TimePicker tp = (TimePicker) add.findViewById(R.id.new_clock_tp_time);
        tp.setHour(7);
        tp.setMinute(5);
        ((Spinner) add.findViewById(R.id.new_clock_sp_repeat)).setSelection(1);
        add.findViewById(R.id.new_clock_btn_save).performClick();
        assertEquals(100, shadowOf(add).getResultCode());
        back(clock, add);

        View row = row(clock);
        assertEquals("07:05", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("每天", ((TextView) row.findViewById(R.id.tv_repeat)).getText().toString());
        assertEquals(1, am.getScheduledAlarms().size());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(am.peekNextScheduledAlarm().triggerAtTime);
        // Compares minutes since midnight: 7 * 60 + 5 = 425.
        assertEquals(7 * 60 + 5, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));

        // Turning the switch off disables the stored alarm and removes its scheduled alarm.
        row.findViewById(R.id.cb_switch).performClick();
        assertEquals(0, AlarmHandle.getAlarms(ctx).get(0).enabled);
        assertEquals(0, am.getScheduledAlarms().size());

        // Clicking the info area reopens the same page in edit mode, where delete is available.
        NewClockActivity edit = open(clock, row.findViewById(R.id.ll_info), NewClockActivity.class);
        edit.findViewById(R.id.new_clock_btn_delete).performClick();
        assertEquals(200, shadowOf(edit).getResultCode());
        back(clock, edit);
        // After the last alarm is deleted, the list hides and the empty text returns.
        assertEquals(View.GONE, clock.findViewById(R.id.clock_lv_clocks).getVisibility());
        assertEquals(View.VISIBLE, clock.findViewById(R.id.clock_txt_content).getVisibility());
    }

    @Test
    public void settingSwitchesAllOff() {
        // Added straight to storage before the screen opens; the scheduled count of 2 shows that
        // ClockActivity schedules the enabled alarms when it starts.
        add(7, 5, "每天");
        add(8, 0, "只响一次");
        ActivityController<ClockActivity> ctl = Robolectric.buildActivity(ClockActivity.class).setup();
        assertEquals(2, am.getScheduledAlarms().size());
        ctl.get().findViewById(R.id.clock_ib_setting).performClick();
        Intent i = shadowOf(ctl.get()).getNextStartedActivity();
        AlarmSettingActivity s = Robolectric.buildActivity(AlarmSettingActivity.class, i).setup().get();
        s.findViewById(R.id.alarm_setting_btn_off).performClick();
        assertEquals("已关闭全部闹钟", ShadowToast.getTextOfLatestToast());
        assertEquals(0, am.getScheduledAlarms().size());
        for (Alarm a : AlarmHandle.getAlarms(ctx)) assertEquals(0, a.enabled);
        // Pausing and resuming makes ClockActivity reload, so the row's switch shows the disabled
        // state.
        ctl.pause().resume();
        assertFalse(((CheckBox) row(ctl.get()).findViewById(R.id.cb_switch)).isChecked());
    }

    @Test
    public void receiver() {
        Calendar c = Calendar.getInstance();
        // Both alarms use the current hour and minute, so the daily alarm's next trigger after
        // firing is about a day later.
        int h = c.get(Calendar.HOUR_OF_DAY), m = c.get(Calendar.MINUTE);
        Alarm once = add(h, m, "只响一次"), daily = add(h, m, "每天");
        fire(once);
        Notification n = shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The notification text is the time with two digits each, such as "07:05".
        assertEquals(String.format("%02d:%02d", h, m), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, AlarmHandle.getAlarm(ctx, once.id).enabled);
        assertEquals(0, am.getScheduledAlarms().size());
        fire(daily);
        assertEquals(1, AlarmHandle.getAlarm(ctx, daily.id).enabled);
        long next = am.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // Accepts anything in (23 h, 24 h]: seconds already gone in the current minute make the
        // gap a little under 24 h, for example 23 h 59 m 30 s.
        assertTrue(next > 23 * 3600000L && next <= 24 * 3600000L);
    }

    private Alarm add(int h, int m, String repeat) {
        Alarm a = new Alarm();
        a.hour = h; a.minutes = m; a.repeat = repeat; a.enabled = 1;
        // Stores the id that AlarmHandle returns so the test can read the record back later.
        a.id = AlarmHandle.addAlarm(ctx, a);
        return a;
    }

    /** 按闹钟定好的PendingIntent发出广播 */
    private void fire(Alarm a) {
        // Schedules the alarm first, so the alarm fired next is this one.
        AlarmClockManager.setAlarm(ctx, a);
        am.fireAlarm(am.peekNextScheduledAlarm());
        // Runs the main looper so the broadcast fired above is delivered and handled before the
        // test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
