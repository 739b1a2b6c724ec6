/*
 * Screen with one button that turns every stored alarm off. For each alarm it marks the row
 * disabled in the alarm database and cancels its scheduled broadcast, then shows a toast.
 */
package com.cymera.fooddemo.activity;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.clock.Alarm;
import com.cymera.fooddemo.clock.AlarmClockManager;
import com.cymera.fooddemo.clock.AlarmHandle;

/**
 * @Description:闹钟设置：一键关闭全部闹钟
 */
public class AlarmSettingActivity extends HeadActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_setting);
        initHead();
        tTxtTitle.setText(getString(R.string.alarm_setting_title));
        findViewById(R.id.alarm_setting_btn_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One set of values, enabled = 0, is reused for every row, so hour, minutes and
                // repeat stay intact.
                ContentValues values = new ContentValues();
                values.put("enabled", 0);
                for (Alarm alarm : AlarmHandle.getAlarms(AlarmSettingActivity.this)) {
                    AlarmHandle.updateAlarm(AlarmSettingActivity.this, values, alarm.id);
                    // Cancelling goes by alarm id, which removes the pending broadcast that
                    // AlarmClockManager built for that same id.
                    AlarmClockManager.cancelAlarm(AlarmSettingActivity.this, alarm.id);
                }
                Toast.makeText(AlarmSettingActivity.this, R.string.alarm_setting_all_off,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
