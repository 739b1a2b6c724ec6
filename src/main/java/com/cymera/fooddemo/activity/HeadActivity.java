/*
 * A base screen with a shared title bar: it binds the title text and a back image that finishes
 * the activity, and it swallows touch-downs flagged as fast double clicks.
 */
package com.cymera.fooddemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymera.fooddemo.R;

import fennolix.administrator.com.library.utils.Util;

public class HeadActivity extends Activity {
    public TextView tTxtTitle;
    public ImageView tImgBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_head_title_bar_layout);
        initHead();

    }

    public void initHead(){
        tTxtTitle = (TextView) findViewById(R.id.head_title_bar_txt_title);
        tImgBack = (ImageView) findViewById(R.id.head_title_bar_img_back);
        tImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true for the down event keeps it from every view, so a tap that
        // Util.isFastDoubleClick flags never starts a click.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && Util.isFastDoubleClick()) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
