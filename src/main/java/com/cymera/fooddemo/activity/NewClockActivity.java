/*
 * Create-or-edit screen for one alarm. If the launching intent carries an Alarm under "alarm", the
 * picker and the repeat spinner are filled from it and a delete button appears; otherwise the
 * screen starts empty. Save either inserts a new row or updates the existing one, then returns
 * code 100 with the alarm. Delete removes the row, cancels its pending broadcast and returns 200.
 */
package com.cymera.fooddemo.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.clock.Alarm;
import com.cymera.fooddemo.clock.AlarmClockManager;
import com.cymera.fooddemo.clock.AlarmHandle;

/**
 * @Description:新建/编辑闹钟。保存返回100（带"alarm"），删除返回200
 */
public class NewClockActivity extends HeadActivity implements OnClickListener {
    private TimePicker mTpTime;
    private Spinner mSpRepeat;
    /** 编辑时传入的闹钟，新建时为null */
    private Alarm mAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_clock);
        initHead();
        mTpTime = (TimePicker) findViewById(R.id.new_clock_tp_time);
        mTpTime.setIs24HourView(true);
        mSpRepeat = (Spinner) findViewById(R.id.new_clock_sp_repeat);
        Button btnDelete = (Button) findViewById(R.id.new_clock_btn_delete);
        findViewById(R.id.new_clock_btn_save).setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        mAlarm = (Alarm) getIntent().getSerializableExtra("alarm");
        if (mAlarm != null) {
            // 编辑：显示原来的时间和重复方式
            tTxtTitle.setText(getString(R.string.new_clock_title_edit));
            mTpTime.setCurrentHour(mAlarm.hour);
            mTpTime.setCurrentMinute(mAlarm.minutes);
            String[] repeats = getResources().getStringArray(R.array.clock_repeat);
            // Selects the spinner entry whose text equals the stored repeat string, because the
            // column holds the display text itself. A string that is not in R.array.clock_repeat
            // leaves the selection unchanged.
            for (int i = 0; i < repeats.length; i++) {
                if (repeats[i].equals(mAlarm.repeat)) {
                    mSpRepeat.setSelection(i);
                }
            }
            btnDelete.setVisibility(View.VISIBLE);
        } else {
            tTxtTitle.setText(getString(R.string.new_clock_title));
            btnDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_clock_btn_save:
                save();
                break;
            case R.id.new_clock_btn_delete:
                // The button is hidden for a new alarm, so this runs only when editing and mAlarm
                // is non-null.
                AlarmHandle.deleteAlarm(this, mAlarm.id);
                AlarmClockManager.cancelAlarm(this, mAlarm.id);
                setResult(200);
                finish();
                break;
            default:
                break;
        }
    }

    // ----保存闹钟，新建的默认打开----
    private void save() {
        // When editing, the passed-in Alarm is changed in place and keeps its database id.
        Alarm alarm = mAlarm != null ? mAlarm : new Alarm();
        alarm.hour = mTpTime.getCurrentHour();
        alarm.minutes = mTpTime.getCurrentMinute();
        alarm.repeat = (String) mSpRepeat.getSelectedItem();
        // A new alarm is stored enabled and takes the id returned by the insert, so the caller
        // gets a complete Alarm back.
        if (mAlarm == null) {
            alarm.enabled = 1;
            alarm.id = AlarmHandle.addAlarm(this, alarm);
        } else {
            // Only the three edited columns are written, so the row's enabled flag stays as it
            // was.
            ContentValues values = new ContentValues();
            values.put("hour", alarm.hour);
            values.put("minutes", alarm.minutes);
            values.put("repeat", alarm.repeat);
            AlarmHandle.updateAlarm(this, values, alarm.id);
        }
        Intent intent = new Intent();
        intent.putExtra("alarm", alarm);
        setResult(100, intent);
        finish();
    }
}
