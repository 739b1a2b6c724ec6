/*
 * Main screen built around a ViewPager of four pages, created by FragmentAdapter from the
 * signed-in user. Four radio buttons and a title bar follow the current page, a side menu opens
 * other screens, and a scan button opens CaptureActivity for a result. On creation it registers
 * with MyApplication and applies a saved background. It takes the user from a ShareSDK platform or
 * the launch intent and writes that user's id and password to the userInfo preferences, which
 * LikeActivity reads. Quitting takes two back presses within two seconds, tracked in static flags
 * that a Timer resets.
 */
package com.cymera.fooddemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.google.zxing.client.android.CaptureActivity;
import com.cymera.fooddemo.MyApplication;
import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.FragmentAdapter;
import com.cymera.fooddemo.adapter.MyMenuListViewAdapter;
import com.cymera.fooddemo.model.UserInfo;

import java.util.Timer;
import java.util.TimerTask;

import fennolix.administrator.com.library.utils.ToastUtil;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private RadioButton main_tab_home;
    private RadioButton main_tab_catagory;
    private RadioButton main_tab_personal;
    private RadioButton main_tab_more;

    private ViewPager viewPager;
    private TextView tTxtTitle;
    private ImageView tImgScan;

    private SharedPreferences mSharedPreferences;
    /**
     * Drawable resource id read from the BgInfo preferences under img_res.
     */
    private int tImgRes;
    private SharedPreferences tSharedPreferences;
    private UserInfo userInfo;
    private ListView tLvMenu;
    private MyMenuListViewAdapter tMyMenuListViewAdapter;
    /**
     * Static, so it holds the layout of the most recently created MainActivity.
     */
    protected static LinearLayout tLly;
    Timer tExit = new Timer();
    /**
     * Static flags for the double-back exit: isExit marks that one back press is pending, and
     * hasTask that a reset is already scheduled on tExit.
     */
    private static Boolean isExit = false;
    private static Boolean hasTask = false;

    public static final int TAB_HOME = 0;
    public static final int TAB_CATAGORY = 1;
    public static final int TAB_PERSONAL = 2;
    public static final int TAB_MORE = 3;
    /**
     * Request code that onActivityResult matches to the scanner's result.
     */
    public static final int SCAN_REQUESTCODE = 1001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        addListener();
        initMenu();


    }

    /**
     * userInfo may be null; initView then blanks the stored user id and password.
     */
    public static void launcher(Activity activity,UserInfo userInfo){
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("userInfo", userInfo);
        activity.startActivity(intent);
    }
    private Platform platform;


    /**
     * Looks up a ShareSDK platform by name; initView only uses it if it was set before initView
     * runs.
     */
    public void setPlatform(String platName) {
        platform = ShareSDK.getPlatform(platName);
    }

    private void initView() {
        MyApplication.getMyApplication().addActivity(this);
        tSharedPreferences = getSharedPreferences("BgInfo", MODE_PRIVATE);
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        tLly = (LinearLayout) findViewById(R.id.main_lly_layout);

        // -1 means no background has been saved; any other value is applied as a resource id.
        tImgRes = tSharedPreferences.getInt("img_res", -1);
        if (tImgRes != -1) {
            tLly.setBackgroundResource(tImgRes);
        }
        tImgScan = (ImageView) findViewById(R.id.main_head_title_bar_layout)
                .findViewById(R.id.fragment_head_title_bar_img_scan);
        tTxtTitle = (TextView) findViewById(R.id.main_head_title_bar_layout)
                .findViewById(R.id.fragment_head_title_bar_txt_title);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        main_tab_home = (RadioButton) findViewById(R.id.main_tab_home);
        main_tab_catagory = (RadioButton) findViewById(R.id.main_tab_catagory);
        main_tab_personal = (RadioButton) findViewById(R.id.main_tab_personal);
        main_tab_more = (RadioButton) findViewById(R.id.main_tab_more);
        main_tab_home.setOnClickListener(this);
        main_tab_catagory.setOnClickListener(this);
        main_tab_personal.setOnClickListener(this);
        main_tab_more.setOnClickListener(this);
        tImgScan.setOnClickListener(this);

        // A platform account wins over the intent extra; its user id goes into userNote, which is
        // what gets saved as userId below.
        if (platform != null) {
            userInfo = new UserInfo();
            userInfo.setUserIcon(platform.getDb().getUserIcon());
            userInfo.setUserName(platform.getDb().getUserName());
            userInfo.setUserNote(platform.getDb().getUserId());

        }else {
            userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
        }

        if(userInfo!=null) {
            SharedPreferences.Editor editor=mSharedPreferences.edit();
            editor.putString("userId",userInfo.getUserNote());
            editor.putString("password",userInfo.getPassword());
            editor.commit();
        }else{
            SharedPreferences.Editor editor=mSharedPreferences.edit();
            editor.putString("userId","");
            editor.putString("password","");
            editor.commit();
        }
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),userInfo);
        viewPager.setAdapter(adapter);
        // A limit of 4 keeps all four pages alive while switching, so their fragments are not
        // rebuilt.
        viewPager.setOffscreenPageLimit(4);
    }

    private void addListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case TAB_HOME:
                        main_tab_home.setChecked(true);
                        tTxtTitle.setText(getString(R.string.main_navigation_home));
                        // The scan icon is shown only on the home page.
                        tImgScan.setVisibility(View.VISIBLE);
                        break;
                    case TAB_CATAGORY:
                        main_tab_catagory.setChecked(true);
                        tTxtTitle.setText(getString(R.string.main_navigation_catagory));
                        tImgScan.setVisibility(View.GONE);
                        break;
                    case TAB_PERSONAL:
                        main_tab_personal.setChecked(true);
                        tTxtTitle.setText(getString(R.string.main_navigation_personal));
                        tImgScan.setVisibility(View.GONE);
                        break;
                    case TAB_MORE:
                        main_tab_more.setChecked(true);
                        tTxtTitle.setText(getString(R.string.main_navigation_more));
                        tImgScan.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initMenu() {
        tLvMenu = (ListView) findViewById(R.id.main_lv_menu);
        tMyMenuListViewAdapter = new MyMenuListViewAdapter(this);
        tLvMenu.setAdapter(tMyMenuListViewAdapter);
        tLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 open their screens; position 4 closes the activities tracked by
                // MyApplication and then ends the process.
                switch (position) {
                    case 0:
                        startActivity(new Intent(MainActivity.this, SearchActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(MainActivity.this, ChangeBgActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(MainActivity.this, ClockActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(MainActivity.this, AlarmSettingActivity.class));
                        break;
                    case 4:
                        MyApplication.getMyApplication().exit();
                        System.exit( 0 );
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_home:
                // setCurrentItem also fires onPageSelected when the page changes, so the title and
                // icon are set twice, each time to the same values.
                viewPager.setCurrentItem(TAB_HOME);
                tTxtTitle.setText(getString(R.string.main_navigation_home));
                tImgScan.setVisibility(View.VISIBLE);
                break;
            case R.id.main_tab_catagory:
                viewPager.setCurrentItem(TAB_CATAGORY);
                tTxtTitle.setText(getString(R.string.main_navigation_catagory));
                tImgScan.setVisibility(View.GONE);
                break;
            case R.id.main_tab_personal:
                viewPager.setCurrentItem(TAB_PERSONAL);
                tTxtTitle.setText(getString(R.string.main_navigation_personal));
                tImgScan.setVisibility(View.GONE);
                break;
            case R.id.main_tab_more:
                viewPager.setCurrentItem(TAB_MORE);
                tTxtTitle.setText(getString(R.string.main_navigation_more));
                tImgScan.setVisibility(View.GONE);
                break;
            case R.id.fragment_head_title_bar_img_scan:
                Intent scanIntent = new Intent(this, CaptureActivity.class);
                // The result comes back in onActivityResult under SCAN_REQUESTCODE.
                startActivityForResult(scanIntent, SCAN_REQUESTCODE);
                break;
        }
    }

    //点击两次退出程序
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press: set isExit, show the hint and, unless a reset is already pending,
            // schedule a task on tExit's thread that clears both flags after 2000 ms. A second
            // press while isExit is still true exits through MyApplication and System.exit(0).
            if (!isExit) {
                isExit = true;
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                if (!hasTask) {
                    hasTask = true;
                    // 一个TimerTask只能排一次，每次都排个新的：两秒后重新要按两次
                    tExit.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            isExit = false;
                            hasTask = false;
                        }
                    }, 2000);
                }
            } else {
                MyApplication.getMyApplication().exit();
                System.exit( 0 );
            }
        }
        // Returns false for every key, back included.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停掉退出计时的线程，没跑的任务一并作废
        tExit.cancel();
        // The flags are static, so they are reset here for the next MainActivity instance, which
        // gets its own Timer because a cancelled one cannot schedule again.
        isExit = false;
        hasTask = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SCAN_REQUESTCODE:
                if(resultCode == RESULT_OK){
                    // On success the scanner puts the decoded text in the code extra; any other
                    // result code shows the scan error instead.
                    String code = data.getStringExtra("code");
                    ToastUtil.show(MainActivity.this, "扫描成功"+code);
                } else {
                    ToastUtil.showToast(MainActivity.this, R.string.fragment_home_scan_error);
                }
                break;
        }
        // Called after handling the result so FragmentActivity can still pass results on to its
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
