/*
 * Grid adapter for health and mofang tiles that binds a title and an image per tile and routes
 * clicks by the category type fixed at construction. Its static open holds the routing rule, which
 * the favorites and likes lists also use.
 */
package com.cymera.fooddemo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.activity.BlogDetailActivity;
import com.cymera.fooddemo.activity.FoodDetailActivity;

import java.util.ArrayList;

import fennolix.administrator.com.library.api.Constants;
import fennolix.administrator.com.library.model.BaseInfo;

/**
 * 健康和魔方的宫格：type为Constants中的类型，菜谱打开食物详情，其余打开文章详情
 */
public class MoFangGridViewAdapter extends BaseListAdapter<BaseInfo> {
    private int mType;

    public MoFangGridViewAdapter(Context context, ArrayList<BaseInfo> list, int type) {
        super(context, list, R.layout.item_grid);
        mType = type;
    }

    @Override
    protected void bind(View view, int position, BaseInfo info) {
        showImageText(view, info.getTitle(), info.getSrc());
        openOnClick(view, info);
    }

    @Override
    protected void open(Activity activity, BaseInfo info) {
        open(activity, mType, info.getUrl(), info.getTitle(), info.getSrc());
    }

    /**
     * 按类型打开详情：菜谱打开食物详情，其余打开文章详情（收藏、喜欢列表也用）
     */
    static void open(Activity activity, int type, String url, String title, String src) {
        // Only MOFANG_FOOD_TYPE goes to the food detail screen. Every other type, including an
        // unknown value, opens BlogDetailActivity with that type passed through.
        if (type == Constants.MOFANG_FOOD_TYPE) {
            FoodDetailActivity.launcher(activity, url, title, src);
        } else {
            BlogDetailActivity.launcher(activity, url, title, src, type);
        }
    }
}
