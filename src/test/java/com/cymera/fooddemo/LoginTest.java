/*
 * Tests registration, phone-number login and third-party login against the Sugar ORM user_info
 * table, with ShareSDK's test user standing in for a signed-in account. register builds a fresh
 * RegisterActivity for each call, fills its three fields and clicks the button. toast idles the
 * main looper before reading, so toasts posted later are still seen. users looks up stored rows by
 * user_note. A successful login is checked through mainUser, which reads the user handed to
 * MainActivity.
 */
package com.cymera.fooddemo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cymera.fooddemo.activity.LoginActivity;
import com.cymera.fooddemo.activity.MainActivity;
import com.cymera.fooddemo.activity.OtherLoginActivity;
import com.cymera.fooddemo.activity.RegisterActivity;
import com.cymera.fooddemo.model.UserInfo;
import com.orm.SugarRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 任务 18（登录）与 19（注册） */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The test user is cleared after every test, so a user set in one test cannot make
     * thirdPartyRefused succeed in another.
     */
    @After
    public void clearUser() {
        ShareSDK.setTestUser(null, null, null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    private static RegisterActivity register(String id, String name, String password) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.register_edt_user_id, id);
        type(a, R.id.register_edt_user_name, name);
        type(a, R.id.register_edt_password, password);
        a.findViewById(R.id.register_btn_register).performClick();
        return a;
    }

    private static List<UserInfo> users(String note) {
        // user_note holds the phone number or the third-party id; the value is bound as a query
        // parameter.
        return SugarRecord.findWithQuery(UserInfo.class, "select * from user_info where user_note = ?", note);
    }

    @Test
    public void register() {
        // An empty name gives the generic incomplete-form message before the phone or password is
        // checked.
        Activity a = register("13800000001", "", "123456");
        assertEquals("请填写完整信息", toast());
        // A number starting with 12 is rejected as a bad phone number; next, a 5-character
        // password is rejected.
        register("12345678901", "小明", "123456");
        assertEquals(a.getString(R.string.activity_register_phone_error), toast());
        register("13800000001", "小明", "12345");
        assertEquals(a.getString(R.string.activity_register_password_error), toast());
        // Valid input shows success, finishes the screen and stores exactly one row, whose
        // password differs from the typed text.
        a = register("13800000001", "小明", "123456");
        assertEquals(a.getString(R.string.activity_register_success), toast());
        assertTrue(a.isFinishing());
        assertEquals(1, users("13800000001").size());
        assertNotEquals("123456", users("13800000001").get(0).getPassword());
        // A second registration with the same phone is refused even with a different name and
        // password, and the row count stays at 1.
        register("13800000001", "小红", "654321");
        assertEquals(a.getString(R.string.activity_register_had), toast());
        assertEquals(1, users("13800000001").size());
    }

    @Test
    public void phoneLogin() {
        // The user is registered first, so the phone login has a stored account to match.
        register("15900000002", "小明", "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tpl_login_btn_phone).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OtherLoginActivity.class.getName(), next.getComponent().getClassName());
        OtherLoginActivity a = Robolectric.buildActivity(OtherLoginActivity.class, next).setup().get();

        type(a, R.id.other_login_edt_user_id, "");
        type(a, R.id.other_login_edt_password, "");
        a.findViewById(R.id.other_login_btn_login).performClick();
        assertEquals("手机号不能为空", toast());
        type(a, R.id.other_login_edt_user_id, "15900000002");
        a.findViewById(R.id.other_login_btn_login).performClick();
        assertEquals("密码不能为空", toast());
        type(a, R.id.other_login_edt_password, "wrong1");
        a.findViewById(R.id.other_login_btn_login).performClick();
        assertEquals(a.getString(R.string.activity_other_login_error), toast());
        // A wrong password starts no screen.
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, R.id.other_login_edt_password, "secret1");
        a.findViewById(R.id.other_login_btn_login).performClick();
        UserInfo user = mainUser(a);
        assertEquals("15900000002", user.getUserNote());
        // The user passed to MainActivity carries the stored password value, not the typed one.
        assertEquals(users("15900000002").get(0).getPassword(), user.getPassword());
    }

    private static UserInfo mainUser(Activity a) {
        // The looper is idled first because the start of MainActivity may be posted rather than
        // immediate.
        ShadowLooper.idleMainLooper();
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return (UserInfo) main.getSerializableExtra("userInfo");
    }

    @Test
    public void thirdPartyRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no test user set, the third-party login fails with an error toast, and the screen
        // stays open.
        login.findViewById(R.id.tpl_login_btn_qq).performClick();
        assertEquals(login.getString(R.string.tpl_login_error), toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void thirdPartySignedIn() {
        ShareSDK.setTestUser("qq-1001", "美食家", "http://www.meishichina.com/icon.png");
        // Logging in twice with the same id must reuse the stored row: still one row, with the
        // same id both times.
        for (int i = 0; i < 2; i++) {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.tpl_login_btn_wechat).performClick();
            UserInfo user = mainUser(login);
            assertEquals("qq-1001", user.getUserNote());
            assertEquals("美食家", user.getUserName());
            assertEquals(1, users("qq-1001").size());
            assertEquals(users("qq-1001").get(0).getId(), user.getId());
        }
    }

    @Test
    public void listenerCalls() {
        ShareSDK.setTestUser("wb-7", "小厨", "http://www.meishichina.com/7.png");
        final String[] calls = new String[2];
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        com.cymera.fooddemo.tpl.ThirdPartyLogin tpl = new com.cymera.fooddemo.tpl.ThirdPartyLogin();
        // The listener records its arguments: onSignin gets the platform name and a result map
        // holding the id, and onSignUp gets the UserInfo built from the test user.
        tpl.setOnLoginListener(new com.cymera.fooddemo.tpl.OnLoginListener() {
            public boolean onSignin(String platform, java.util.HashMap<String, Object> res) {
                calls[0] = platform + ":" + res.get("id");
                return true;
            }

            public boolean onSignUp(UserInfo info) {
                calls[1] = info.getUserNote() + ":" + info.getUserName() + ":" + info.getUserIcon();
                return true;
            }
        });
        // show attaches the login buttons to a plain activity, so the Sina button can be found and
        // clicked there.
        tpl.show(a);
        a.findViewById(R.id.tpl_login_btn_sina).performClick();
        assertEquals("wb-7", mainUser(a).getUserNote());
        assertEquals("SinaWeibo:wb-7", calls[0]);
        assertEquals("wb-7:小厨:http://www.meishichina.com/7.png", calls[1]);
        // finish is called twice and must not throw.
        tpl.finish();
        tpl.finish();
    }
}
