/*
 * Shows the stored alarms in a list and keeps that list, each alarm's stored enabled flag and its
 * scheduled alarm in step. On create it schedules the next alarm through AlarmClockManager, then
 * init loads the alarms with AlarmHandle and shows either the list or an empty-state text. The
 * list reloads in onResume and in onActivityResult for result codes 100 and 200, and code 100 also
 * schedules the alarm sent back. Tapping a row opens NewClockActivity with that alarm, while the
 * row checkbox saves the enabled flag and sets or cancels the alarm.
 */
package com.cymera.fooddemo.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.clock.Alarm;
import com.cymera.fooddemo.clock.AlarmClockManager;
import com.cymera.fooddemo.clock.AlarmHandle;

import java.util.List;

/**
 * @Description:小闹钟
 */
public class ClockActivity extends HeadActivity implements OnClickListener {
    private static final String TAG = "MainActivity";
    private static final int DELETE = 1;
    private static final int ABOUT = 2;
    /**
     * Null until init runs; onResume and onActivityResult check it before reloading.
     */
    private AlarmAdapter adapter;
    /**
     * Replaced on each getAlarms call; the adapter reads this field directly, so
     * notifyDataSetChanged picks up the new list.
     */
    private List<Alarm> alarms;
    private ListView lv_clocks;
    private TextView tv_content;
    /**
     * Set in onCreate and used by the adapter's LayoutInflater.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);
        context = this;
        /* 设置闹钟 */
        AlarmClockManager.setNextAlarm(this);
        init();
    }

    private void init() {
        initHead();
        tTxtTitle.setText(getString(R.string.activity_clock_title));
        tv_content = (TextView) findViewById(R.id.clock_txt_content);
        findViewById(R.id.clock_ib_add).setOnClickListener(this);
        findViewById(R.id.clock_ib_setting).setOnClickListener(this);
        lv_clocks = (ListView) findViewById(R.id.clock_lv_clocks);
        // Must run after tv_content and lv_clocks are looked up, because it sets the visibility of
        // both.
        getAlarms(this);
        lv_clocks.setDivider(new ColorDrawable(Color.WHITE));
        lv_clocks.setDividerHeight(1);
        adapter = new AlarmAdapter();
        lv_clocks.setAdapter(adapter);
    }

    // ----获得闹钟列表----
    private void getAlarms(Context context) {
        // A null or empty result hides the list and shows the text; any alarm hides the text and
        // shows the list.
        Log.v(TAG, "获得闹钟列表");
        alarms = AlarmHandle.getAlarms(context);
        if (alarms != null && alarms.size() > 0) {
            tv_content.setVisibility(View.GONE);
            lv_clocks.setVisibility(View.VISIBLE);
        } else {
            lv_clocks.setVisibility(View.GONE);
            tv_content.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "更新adpater");
        // Switches on resultCode only; both screens started for a result use request code 10, so
        // requestCode is not checked.
        switch (resultCode) {
            case 100:
                if (adapter != null) {
                    getAlarms(this);
                    adapter.notifyDataSetChanged();
                }
                // -----设置闹钟-----
                Alarm alarm = (Alarm) data.getSerializableExtra("alarm");
                if (alarm != null) {
                    AlarmClockManager.setAlarm(this, alarm);
                }
                break;
            case 200:
                if (adapter != null) {
                    getAlarms(this);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clock_ib_add:
                // 新增闹钟
                Intent intent = new Intent(this, NewClockActivity.class);
                // Request code 10; the result comes back through onActivityResult.
                startActivityForResult(intent, 10);
                break;
            case R.id.clock_ib_setting:
                Intent mIntent = new Intent(this, AlarmSettingActivity.class);
                startActivity(mIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the activity returns to the foreground, so the list also refreshes
        // after screens started with plain startActivity.
        if (adapter != null) {
            Log.v(TAG, "onResume中更新闹钟列表");
            getAlarms(this);
            adapter.notifyDataSetChanged();
        }
    }

    // ----闹钟Adapter----
    class AlarmAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives zero rows instead of failing.
            return alarms != null ? alarms.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return alarms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            Holder holder;
            // A recycled row reuses its Holder from the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.clock_main_list_item, null);
                holder = new Holder();
                convertView.setTag(holder);
                holder.ll_info = (LinearLayout) convertView
                        .findViewById(R.id.ll_info);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.tv_repeat = (TextView) convertView
                        .findViewById(R.id.tv_repeat);
                holder.cb_switch = (CheckBox) convertView
                        .findViewById(R.id.cb_switch);
            } else {
                holder = (Holder) convertView.getTag();
            }

            Alarm alarm = alarms.get(position);
            holder.ll_info.setTag(alarm.id);
            holder.ll_info.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ClockActivity.this, NewClockActivity.class);
                    // Reads the alarm from the list at click time, so the editor gets the entry
                    // now at this position.
                    intent.putExtra("alarm", alarms.get(position));
                    startActivityForResult(intent, 10);
                }
            });

            // Pads single-digit values with a leading zero: hour 7, minutes 5 gives "07:05"; hour
            // 12, minutes 30 gives "12:30".
            holder.tv_time.setText(((alarm.hour + "").length() == 1 ? "0"
                    + alarm.hour : alarm.hour + "")
                    + ":"
                    + ((alarm.minutes + "").length() == 1 ? "0"
                    + alarm.minutes : alarm.minutes + ""));
            holder.tv_repeat.setText(alarm.repeat);
            // An enabled value of 1 means on; any other value shows the box unchecked.
            holder.cb_switch.setChecked(alarm.enabled == 1);
            // Set again on every bind because rows are recycled; the new listener replaces the one
            // bound to the row's earlier alarm.
            holder.cb_switch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ContentValues values = new ContentValues();
                    boolean b = ((CheckBox) v).isChecked();
                    values.put("enabled", b ? 1 : 0);
                    AlarmHandle.updateAlarm(ClockActivity.this, values,
                            alarm.id);
                    // Updates the in-memory copy too, so a redraw without a reload shows the new
                    // state; this is the same object as alarm, so setAlarm below sees it.
                    alarms.get(position).enabled = b ? 1 : 0;

                    if (b) {
                        AlarmClockManager.setAlarm(ClockActivity.this, alarm);
                        Log.i("Log4", "" + alarm.id);
                    } else {
                        AlarmClockManager.cancelAlarm(ClockActivity.this,
                                alarm.id);
                        Log.i("Log5", "" + alarm.id);
                    }
                }
            });

            return convertView;
        }

        class Holder {
            TextView tv_time;
            TextView tv_repeat;
            CheckBox cb_switch;
            LinearLayout ll_info;
        }
    }
}
