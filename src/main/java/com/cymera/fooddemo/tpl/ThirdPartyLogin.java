/*
 * Puts a login page into the caller's Activity: the phone button opens OtherLoginActivity, and
 * each other button asks ShareSDK for the user of the platform named in its tag. The platform
 * answers through PlatformActionListener; a success is moved to the UI thread, passed to
 * OnLoginListener, which can veto it, matched or saved as a UserInfo by user_note, and then
 * MainActivity is launched. show() must run first, since it sets mActivity, the only state the
 * callbacks use; finish() clears it so later callbacks do nothing.
 */
package com.cymera.fooddemo.tpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cymera.fooddemo.MyApplication;
import com.cymera.fooddemo.R;
import com.cymera.fooddemo.activity.MainActivity;
import com.cymera.fooddemo.activity.OtherLoginActivity;
import com.cymera.fooddemo.model.UserInfo;
import com.orm.SugarRecord;

import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 登录页：手机号登录（OtherLoginActivity）和 ShareSDK 平台登录，页面放进调用者的 Activity。
 */
public class ThirdPartyLogin implements View.OnClickListener, PlatformActionListener {
    private String mSmsAppkey;
    private String mSmsAppSecret;
    private OnLoginListener mOnLoginListener;
    private Activity mActivity;

    public void setSMSSDKAppkey(String appkey, String appSecret) {
        mSmsAppkey = appkey;
        mSmsAppSecret = appSecret;
    }

    /**
     * login() calls both listener methods on every successful platform result, so set it before
     * show().
     */
    public void setOnLoginListener(OnLoginListener listener) {
        mOnLoginListener = listener;
    }

    public void show(Context context) {
        // The cast needs an Activity; the login layout replaces its whole content view.
        mActivity = (Activity) context;
        mActivity.setContentView(R.layout.tpl_login_page);
        mActivity.findViewById(R.id.tpl_login_btn_phone).setOnClickListener(this);
        mActivity.findViewById(R.id.tpl_login_btn_qq).setOnClickListener(this);
        mActivity.findViewById(R.id.tpl_login_btn_sina).setOnClickListener(this);
        mActivity.findViewById(R.id.tpl_login_btn_wechat).setOnClickListener(this);
    }

    /**
     * 结束登录页，之后到达的平台回调不再处理；可重复调用
     */
    public void finish() {
        mActivity = null;
    }

    @Override
    public void onClick(View v) {
        if (mActivity == null) {
            return;
        }
        if (v.getId() == R.id.tpl_login_btn_phone) {
            mActivity.startActivity(new Intent(mActivity, OtherLoginActivity.class));
        } else {
            // 按钮的 tag 即 ShareSDK 平台名
            Platform platform = ShareSDK.getPlatform((String) v.getTag());
            platform.setPlatformActionListener(this);
            platform.showUser(null);
        }
    }

    // 平台回调可能不在主线程，界面部分放到主线程
    @Override
    public void onComplete(final Platform platform, int action, final HashMap<String, Object> res) {
        // Read once into a local so a finish() on another thread between the check and the posted
        // Runnable can't leave the Runnable with null.
        final Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                login(activity, platform, res);
            }
        });
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        toast(R.string.tpl_login_error);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        toast(R.string.tpl_login_cancel);
    }

    private void login(Activity activity, Platform platform, HashMap<String, Object> res) {
        // A false here stops before any UserInfo is built or saved.
        if (!mOnLoginListener.onSignin(platform.getName(), res)) {
            return;
        }
        UserInfo info = new UserInfo();
        info.setUserIcon(platform.getDb().getUserIcon());
        info.setUserName(platform.getDb().getUserName());
        info.setUserNote(platform.getDb().getUserId());
        // onSignUp sees the still unsaved info and may change it; false stops before the database
        // lookup.
        if (!mOnLoginListener.onSignUp(info)) {
            return;
        }
        // 同一平台用户只存一次
        List<UserInfo> users = SugarRecord.findWithQuery(UserInfo.class, "select * from user_info where user_note = ?", info.getUserNote());
        if (users != null && users.size() > 0) {
            info = users.get(0);
        } else {
            info.save();
        }
        MainActivity.launcher(activity, info);
        activity.finish();
        MyApplication.getMyApplication().exit();
    }

    private void toast(final int resId) {
        // Same local-copy check as onComplete: error and cancel toasts are dropped once finish()
        // has run.
        final Activity activity = mActivity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
