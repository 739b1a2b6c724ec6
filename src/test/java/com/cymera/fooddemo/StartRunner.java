/*
 * Runs the real launch path from end to end. StartActivity hands its intent to MainActivity, which
 * is built from that intent and waited on until its food list has rows; its views are then read
 * and the whole window is drawn into a bitmap. Nothing is asserted, so a run fails only on an
 * exception or when the 15-second wait times out.
 */
package com.cymera.fooddemo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cymera.fooddemo.activity.MainActivity;
import com.cymera.fooddemo.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import fennolix.administrator.com.library.model.BaseInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (README): launches StartActivity as Android would, lets the fade end, opens
 * the MainActivity it started, prints what the main screen shows and writes a screenshot to
 * target/start-screen.png. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    @Test
    public void start() throws Exception {
        TestSupport.startSite();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("启动页: " + ((TextView) start.findViewById(R.id.start_txt_versionCode)).getText());
        // next holds MainActivity only if StartActivity starts it within these 2.5 seconds of
        // looper time; otherwise next is null.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        // Building from next gives MainActivity the same extras that StartActivity put in, as a
        // real launch would.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final ListView foods = (ListView) main.findViewById(R.id.home_lv_list);
        // The adapter stays null or empty until the home data has come back to the main thread.
        // waitFor idles the looper between checks.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return foods.getAdapter() != null && foods.getAdapter().getCount() > 0;
            }
        });
        // One more second lets work still queued or delayed on the main looper run before the
        // views are read and drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        System.out.println("标题: " + ((TextView) main.findViewById(R.id.fragment_head_title_bar_txt_title)).getText());
        int[] tabs = {R.id.main_tab_home, R.id.main_tab_catagory, R.id.main_tab_personal, R.id.main_tab_more};
        for (int tab : tabs) {
            System.out.println("标签: " + ((RadioButton) main.findViewById(tab)).getText());
        }
        // printItems casts every item to BaseInfo, so both adapters must hold a BaseInfo at each
        // position they count.
        printItems("健康", ((android.widget.GridView) main.findViewById(R.id.home_health_grid_view)).getAdapter());
        printItems("美食", foods.getAdapter());

        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and createBitmap throws if the width or
        // height is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        File png = new File("target/start-screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("截图: " + png.getAbsolutePath());
    }

    private static void printItems(String name, ListAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            System.out.println(name + ": " + ((BaseInfo) adapter.getItem(i)).getTitle());
        }
    }
}
