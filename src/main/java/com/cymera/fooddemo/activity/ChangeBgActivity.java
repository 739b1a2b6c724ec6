/*
 * Lets the user preview and choose a background picture. Tapping a row shows the drawable at that
 * position in the preview image and remembers the position. doChange saves that drawable id under
 * "img_res" in the "BgInfo" preferences, applies it to MainActivity's static layout, and closes
 * the screen. Rows from ChangeBgAdapter map to imageid by position, so the row count must not
 * exceed the array length.
 */
package com.cymera.fooddemo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.ChangeBgAdapter;

import fennolix.administrator.com.library.widget.MyListView;

/**修改背景的界面
 */
public class ChangeBgActivity extends HeadActivity{
    /**
     * Row position i maps to entry i; some drawables appear more than once.
     */
    private int[] imageid = new int[] {
            R.drawable.ba1,
            R.drawable.ba3,
            R.drawable.ba4,
            R.drawable.ba3,
            R.drawable.ba1,
            R.drawable.ic_main_bg,
            R.drawable.ba5,
            R.drawable.ba4,
            R.drawable.ba7
    };

    private MyListView tBgLv; //listView
    private ImageView tImgBg;
    private SharedPreferences tSharedPreferences;
    /**
     * Starts at 0, so pressing change without tapping a row applies the first entry.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bg);
        initView();
    }
    private void initView() {
        tSharedPreferences = getSharedPreferences("BgInfo", MODE_PRIVATE);

        initHead();
        tTxtTitle.setText(getString(R.string.change_bg_txt_title));

        tBgLv = (MyListView) findViewById(R.id.change_bg_lv_list);
        tImgBg = (ImageView) findViewById(R.id.change_bg_img_bg);
        /**
         * 点击列表项，预览对应的背景
         */
        tBgLv
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        tImgBg.setBackgroundResource(imageid[position]);
                        index = position;

                    }
                });
        ChangeBgAdapter tChangeBgAdapter = new ChangeBgAdapter(this);
        tBgLv.setAdapter(tChangeBgAdapter);
    }
    public void doChange(View v){
        SharedPreferences.Editor editor = tSharedPreferences.edit();
        // Stores the resource id itself rather than the row position; commit writes it before the
        // screen finishes.
        editor.putInt("img_res", imageid[index]);
        editor.commit();
        // MainActivity.tLly must already be set by MainActivity, so the new background shows
        // without a restart.
        MainActivity.tLly.setBackgroundResource(imageid[index]);
        finish();
    }
}
