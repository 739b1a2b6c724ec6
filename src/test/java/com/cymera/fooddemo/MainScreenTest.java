/*
 * Tests MainActivity's four-page pager, side menu, QR scanning, personal and more pages, and
 * background change. main builds MainActivity with an optional userInfo extra and waits until the
 * home list has rows. tap item-clicks a ListView row, idles the looper and returns the intent that
 * was started. bg reads the resource id a view's background drawable was created from. Scanning
 * hands the image path to CaptureActivity through the capture.image system property and then feeds
 * the capture result back to MainActivity.
 */
package com.cymera.fooddemo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cymera.fooddemo.activity.*;
import com.cymera.fooddemo.model.UserInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 任务 2、3、4、7、8、20（主页、侧边菜单、扫码、个人、更多、更换背景） */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /** 带用户 u 打开主页，等首页加载完 */
    private static MainActivity main(UserInfo u) throws Exception {
        TestSupport.startSite();
        // A null u still puts a userInfo extra; its value is null.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("userInfo", u);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        ListView foods = (ListView) m.findViewById(R.id.home_lv_list);
        // Unlike ListsTest, the wait here needs at least one row, not just an adapter.
        TestSupport.waitFor(() -> foods.getAdapter() != null && foods.getAdapter().getCount() > 0);
        return m;
    }

    private static int bg(Activity a, int id) {
        // getCreatedFromResId compares the background by the drawable resource it came from.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 点列表的第 p 行，返回打开的页面 */
    private static Intent tap(Activity a, int list, int p) {
        ((ListView) a.findViewById(list)).performItemClick(null, p, p);
        // performItemClick sends a null view and uses p as the id, so it reaches the list's
        // OnItemClickListener. The looper is idled before the started intent is read.
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String toast(Activity a, int list, int p) {
        // Rows that only show a toast must start no screen.
        assertNull(tap(a, list, p));
        return ShadowToast.getTextOfLatestToast();
    }

    private static String screen(Intent i) {
        return i.getComponent().getClassName();
    }

    /** 四页、标签与滑动定页和标题、扫码图标只在首页、保存的背景、第一次返回的提示 */
    @Test
    public void mainScreen() throws Exception {
        // The saved background is written before MainActivity is built, so it is applied during
        // creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("BgInfo", 0).edit()
                .putInt("img_res", R.drawable.ba7).commit();
        MainActivity m = main(null);
        assertEquals(R.drawable.ba7, bg(m, R.id.main_lly_layout));
        for (int id : new int[]{R.id.home_lv_list, R.id.catagory_viewPager_main, R.id.personal_lv_list, R.id.more_lv_list}) {
            assertNotNull(m.findViewById(id));
        }
        ViewPager vp = (ViewPager) m.findViewById(R.id.viewpager);
        View scan = m.findViewById(R.id.fragment_head_title_bar_img_scan);
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_catagory, R.id.main_tab_personal, R.id.main_tab_more};
        String[] titles = {"首页", "分类", "个人", "更多"};
        for (int k = 0; k < 8; k++) {
            // k from 0 to 3 clicks tabs for pages 1, 2, 3 and 0; k from 4 to 7 swipes to pages 3,
            // 2, 1 and 0. Every step therefore changes the page, and each path is checked both
            // ways.
            int p = k < 4 ? (k + 1) % 4 : 7 - k;
            if (k < 4) {
                m.findViewById(tabs[p]).performClick();
            } else {
                vp.setCurrentItem(p);
            }
            assertEquals(p, vp.getCurrentItem());
            assertTrue(((RadioButton) m.findViewById(tabs[p])).isChecked());
            assertEquals(titles[p], text(m, R.id.fragment_head_title_bar_txt_title));
            // The scan icon shows only on page 0.
            assertEquals(p == 0 ? View.VISIBLE : View.GONE, scan.getVisibility());
        }
        // A single back press shows the exit hint and does not finish the activity.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(m.isFinishing());
    }

    /** 侧边菜单五行，前四行各打开其页面 */
    @Test
    public void sideMenu() throws Exception {
        MainActivity m = main(null);
        // The menu has five rows; only the first four open screens.
        assertEquals(5, ((ListView) m.findViewById(R.id.main_lv_menu)).getAdapter().getCount());
        Class<?>[] cls = {SearchActivity.class, ChangeBgActivity.class, ClockActivity.class, AlarmSettingActivity.class};
        for (int p = 0; p < cls.length; p++) {
            assertEquals(cls[p].getName(), screen(tap(m, R.id.main_lv_menu, p)));
        }
    }

    /** 扫描图片 f，返回主页的提示 */
    private static String scan(MainActivity m, File f) {
        System.setProperty("capture.image", f.getPath());
        m.findViewById(R.id.fragment_head_title_bar_img_scan).performClick();
        // The scan is started for a result; CaptureActivity, built from that intent, finishes
        // during setup.
        Intent i = shadowOf(m).getNextStartedActivityForResult().intent;
        Activity c = Robolectric.buildActivity(CaptureActivity.class, i).setup().get();
        assertTrue(c.isFinishing());
        // The capture's result code and intent are delivered back to MainActivity, which then
        // shows the toast.
        shadowOf(m).receiveResult(i, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** 二维码图片提示扫描成功和内容；空白图片提示失败 */
    @Test
    public void scan() throws Exception {
        MainActivity m = main(null);
        File qr = File.createTempFile("qrcode", ".png"), blank = File.createTempFile("blank", ".png");
        qr.deleteOnExit();
        blank.deleteOnExit();
        // The QR image encodes hello-123 at 200 by 200; the blank image is an empty 200 by 200
        // matrix, which should fail to decode.
        MatrixToImageWriter.writeToPath(new QRCodeWriter().encode("hello-123", BarcodeFormat.QR_CODE, 200, 200), "png", qr.toPath());
        MatrixToImageWriter.writeToPath(new BitMatrix(200), "png", blank.toPath());
        try {
            assertEquals("扫描成功hello-123", scan(m, qr));
            assertEquals(m.getString(R.string.fragment_home_scan_error), scan(m, blank));
        } finally {
            // The property is cleared even if a scan assert fails, so later tests cannot pick up
            // the file.
            System.clearProperty("capture.image");
        }
    }

    /** 个人页：有用户时显示其名，收藏的菜谱一行打开其列表；没有用户时名字和各行都去登录 */
    @Test
    public void personal() throws Exception {
        UserInfo u = new UserInfo();
        u.setUserNote("13800000001");
        u.setUserName("小明");
        MainActivity m = main(u);
        m.findViewById(R.id.main_tab_personal).performClick();
        assertEquals("小明", text(m, R.id.personal_txt_name));
        Intent i = tap(m, R.id.personal_lv_list, 1);
        assertEquals(FavoriteActivity.class.getName(), screen(i));
        // Row 1 opens FavoriteActivity with type 1 and its title.
        assertEquals(1, i.getIntExtra("type", -1));
        assertEquals("收藏的菜谱", i.getStringExtra("title"));

        // Without a user, both the name and row 1 lead to LoginActivity instead.
        m = main(null);
        m.findViewById(R.id.main_tab_personal).performClick();
        assertEquals(m.getString(R.string.personal_txt_login), text(m, R.id.personal_txt_name));
        m.findViewById(R.id.personal_txt_name).performClick();
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(m).getNextStartedActivity()));
        assertEquals(LoginActivity.class.getName(), screen(tap(m, R.id.personal_lv_list, 1)));
    }

    /** 更多页：状态分已登录和未登录，作者和版权声明各有提示 */
    @Test
    public void more() throws Exception {
        UserInfo u = new UserInfo();
        u.setUserNote("13800000001");
        u.setPassword("123456");
        MainActivity m = main(u);
        // Row 0's toast depends on login state: the settings text with a user, the not-logged-in
        // text without one.
        assertEquals(m.getString(R.string.more_txt_settting), toast(m, R.id.more_lv_list, 0));
        m = main(null);
        assertEquals(m.getString(R.string.more_txt_unlogin), toast(m, R.id.more_lv_list, 0));
        assertEquals(m.getString(R.string.more_txt_author), toast(m, R.id.more_lv_list, 1));
        assertEquals(m.getString(R.string.more_txt_about), toast(m, R.id.more_lv_list, 2));
    }

    /** 更换背景：点一行预览，应用后保存 img_res，主页换上该背景 */
    @Test
    public void changeBackground() throws Exception {
        MainActivity m = main(null);
        // Side-menu row 1 opens ChangeBgActivity, which is built from that intent.
        ChangeBgActivity c = Robolectric.buildActivity(ChangeBgActivity.class, tap(m, R.id.main_lv_menu, 1)).setup().get();
        // Clicking row 6 only previews ba5 and starts no screen.
        assertNull(tap(c, R.id.change_bg_lv_list, 6));
        assertEquals(R.drawable.ba5, bg(c, R.id.change_bg_img_bg));
        c.findViewById(R.id.change_bg_btn_apply).performClick();
        // Apply saves ba5 under img_res. The MainActivity that is still open shows it without
        // being rebuilt, and the change screen finishes.
        assertEquals(R.drawable.ba5, c.getSharedPreferences("BgInfo", 0).getInt("img_res", -1));
        assertEquals(R.drawable.ba5, bg(m, R.id.main_lly_layout));
        assertTrue(c.isFinishing());
    }
}
