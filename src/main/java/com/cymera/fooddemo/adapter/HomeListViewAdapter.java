/*
 * Adapter for the home food list and the more-mofang list. Rows show a title and an image, and a
 * click opens MoFangDetailActivity with the item's url and title; the image source is not passed
 * on.
 */
package com.cymera.fooddemo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.activity.MoFangDetailActivity;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.BaseInfo;

/**
 * 首页食物列表和更多魔方列表：图片和标题，点击打开魔方详情
 */
public class HomeListViewAdapter extends BaseListAdapter<BaseInfo> {

    public HomeListViewAdapter(Context context, ArrayList<BaseInfo> list) {
        super(context, list, R.layout.item_image_text);
    }

    @Override
    protected void bind(View view, int position, BaseInfo info) {
        showImageText(view, info.getTitle(), info.getSrc());
        openOnClick(view, info);
    }

    @Override
    protected void open(Activity activity, BaseInfo info) {
        MoFangDetailActivity.launcher(activity, info.getUrl(), info.getTitle());
    }
}
