/*
 * Shows a full-screen splash with a fading version label, then opens MainActivity when the fade
 * ends. If SharedPreferences hold both a user id and a password, doLogin looks up a matching
 * UserInfo row with Sugar ORM. The listener installed on the animation decides what is handed on:
 * the matching user, or null when nothing is stored or nothing matches.
 */
package com.cymera.fooddemo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.cymera.fooddemo.MyApplication;
import com.cymera.fooddemo.R;
import com.cymera.fooddemo.model.UserInfo;
import com.orm.SugarRecord;

import java.util.List;

public class StartActivity extends Activity {
    /**
     * The splash fade; its end is the single point where the app moves on to MainActivity.
     */
    AlphaAnimation aa;
    private View view;
    TextView mTxtVersionCode;
    private String password;
    private String userId;
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so these calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        super.onCreate(savedInstanceState);
        view = View.inflate(this, R.layout.activity_start, null);
        setContentView(view);

        // Fades from 30% to full opacity over 2000 ms; initView attaches the listener just after
        // the start, well before the fade ends.
        aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(2000);
        view.startAnimation(aa);

        initView();

    }

    /**
     * finish removes the splash so that going back from MainActivity does not return here.
     */
    private void ToMain(UserInfo userInfo) {
        MainActivity.launcher(this,userInfo);
        finish();
    }

    public void initView() {
        MyApplication.getMyApplication().addActivity(this);
        mTxtVersionCode = (TextView) findViewById(R.id.start_txt_versionCode);

        // 获取packageManager的实例
        try {
            PackageManager packageManager = getApplicationContext()
                    .getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            // If the package info cannot be read, the label keeps whatever text the layout gives
            // it.
            mTxtVersionCode.setText("家有美食"+" V" + packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Missing keys read as empty strings, which the check below treats as no stored login.
        mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userId = mSharedPreferences.getString("userId", "");
        password = mSharedPreferences.getString("password", "");

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            aa.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    ToMain(null);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        } else {
            userId = mSharedPreferences.getString("userId", "");
            password = mSharedPreferences.getString("password", "");
            doLogin();
        }
    }

    /**
     * Looks up a user_info row whose user_note equals the stored user id and whose password
     * matches, running the query on the main thread during onCreate; the first match is passed on.
     */
    public void doLogin(){
        final List<UserInfo> userInfo = SugarRecord.findWithQuery(UserInfo.class, "select * from user_info where user_note = ? and password = ?", userId, password);

        if (userInfo != null && userInfo.size() > 0){
            aa.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    ToMain(userInfo.get(0));
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });

        } else {
            // stored credentials no longer match: continue without a user
            aa.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    ToMain(null);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
        }
    }
}
