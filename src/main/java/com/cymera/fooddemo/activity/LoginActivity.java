/*
 * Has no layout of its own: on creation it registers itself with MyApplication and shows a
 * ThirdPartyLogin set up with APPKEY and APPSECRET. Its listener's sign-in and sign-up callbacks
 * both return true. Back and destruction both call tpl.finish(), and a tap that follows the
 * previous one too fast is swallowed at dispatch.
 */
package com.cymera.fooddemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cymera.fooddemo.MyApplication;
import com.cymera.fooddemo.model.UserInfo;
import com.cymera.fooddemo.tpl.OnLoginListener;
import com.cymera.fooddemo.tpl.ThirdPartyLogin;

import java.util.HashMap;

import fennolix.administrator.com.library.utils.Util;

public class LoginActivity extends Activity{

    ThirdPartyLogin tpl;
    // 填写从短信SDK应用后台注册得到的APPKEY
    private static String APPKEY = "YOUR_SMSSDK_APPKEY";
    // 填写从短信SDK应用后台注册得到的APPSECRET
    private static String APPSECRET = "YOUR_SMSSDK_APPSECRET";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDemo();
    }
    private void showDemo() {
        MyApplication.getMyApplication().addActivity(this);
        tpl = new ThirdPartyLogin();
        tpl.setSMSSDKAppkey(APPKEY, APPSECRET);
        tpl.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onSignin(String platform, HashMap<String,Object> res) {
                return true;
            }
            @Override
            public boolean onSignUp(UserInfo info) {
                return true;
            }
        });
        tpl.show(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes tpl before finishing the activity, and onDestroy calls tpl.finish() again,
        // so on this path it runs twice. False is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tpl.finish();
            finish();
        }
        return false;

    }
    protected void onDestroy() {
        super.onDestroy();
        tpl.finish();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is filtered: when Util.isFastDoubleClick() reports a repeat,
        // returning true consumes it so no view sees it; all other events pass through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!Util.isFastDoubleClick()) {
                return super.dispatchTouchEvent(ev);
            }else{
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
