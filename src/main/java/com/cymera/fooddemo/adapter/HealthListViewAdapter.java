/*
 * List of health articles that reuses SearchListViewAdapter's image, title and summary rows and
 * changes only the click target. Each row opens the article detail screen with the health blog
 * type from Constants.
 */
package com.cymera.fooddemo.adapter;

import android.app.Activity;
import android.content.Context;

import com.cymera.fooddemo.activity.BlogDetailActivity;

import java.util.ArrayList;

import fennolix.administrator.com.library.api.Constants;
import fennolix.administrator.com.library.model.SearchInfo;

/**
 * 健康文章列表，点击打开文章详情
 */
public class HealthListViewAdapter extends SearchListViewAdapter {

    public HealthListViewAdapter(Context context, ArrayList<SearchInfo> list) {
        super(context, list);
    }

    @Override
    protected void open(Activity activity, SearchInfo info) {
        BlogDetailActivity.launcher(activity, info.getUrl(), info.getTitle(), info.getSrc(), Constants.HEALTH_BLOG_TYPE);
    }
}
