/*
 * Application subclass that sets up Sugar ORM and the default Universal Image Loader configuration
 * at process start. It exposes itself through a static accessor and keeps the activities
 * registered with addActivity so that exit can finish them all at once. It also holds one int,
 * type, that screens read and write.
 */
package com.cymera.fooddemo;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.orm.SugarContext;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化Sugar ORM和图片加载器，记录打开的页面以便一次全部退出，并保存搜索页当前的标签。
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, and null until the framework has created the application.
     */
    private static MyApplication instance;
    private List<Activity> activities = new LinkedList<Activity>();
    //搜索页当前的标签
    private int type;

    public static MyApplication getMyApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SugarContext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有记录的页面
     */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
