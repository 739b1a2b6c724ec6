/*
 * Checks StartActivity's auto-login. Each case writes an id and password into the userInfo
 * preferences, launches the start screen and advances the looper past its fade. It then reads the
 * user carried by the intent sent to MainActivity, which is null unless the pair matches a saved
 * user.
 */
package com.cymera.fooddemo;

import android.content.Intent;
import android.widget.TextView;

import com.cymera.fooddemo.activity.MainActivity;
import com.cymera.fooddemo.activity.StartActivity;
import com.cymera.fooddemo.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 任务 1（启动页与自动登录） */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Kept in a field so that tests can read the start screen's views after start() returns.
     */
    private StartActivity a;

    /** 存下 userId/password（null 为不存）后启动，返回淡入结束时 MainActivity 带的用户 */
    private UserInfo start(String id, String pw) {
        // A null value passed to putString removes that key, and commit() writes before the
        // activity below is built. This also clears values left by an earlier call in the same
        // test.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit()
                .putString("userId", id).putString("password", pw).commit();
        a = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        // The start screen has to finish itself, so that it does not stay beneath the main screen.
        assertTrue(a.isFinishing());
        return (UserInfo) i.getSerializableExtra("userInfo");
    }

    /** 没有存用户：显示版本，淡入后打开不带用户的主页 */
    @Test
    public void noStoredUser() {
        assertNull(start(null, null));
        assertEquals("家有美食 V1.0", ((TextView) a.findViewById(R.id.start_txt_versionCode)).getText().toString());
    }

    /** 存的账号密码与 user_info 一行相符时带上该用户，不符时不带 */
    @Test
    public void storedPair() {
        UserInfo u = new UserInfo();
        u.setUserNote("13800000001");
        u.setPassword("123456");
        u.setUserName("小明");
        u.save();
        UserInfo got = start("13800000001", "123456");
        // save() gives u the id of its stored row, so equal ids show that the matching row itself
        // was carried over.
        assertEquals(u.getId(), got.getId());
        assertEquals("小明", got.getUserName());
        // The same account with another password overwrites the stored pair and must give no user.
        assertNull(start("13800000001", "654321"));
    }
}
