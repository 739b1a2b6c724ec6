/*
 * Search result list that reuses the parent's image, title and summary rows and picks the detail
 * screen by the result tab fixed at construction.
 */
package com.cymera.fooddemo.adapter;

import android.app.Activity;
import android.content.Context;

import com.cymera.fooddemo.activity.BlogDetailActivity;
import com.cymera.fooddemo.activity.FoodDetailActivity;
import com.cymera.fooddemo.activity.IngredientActivity;
import com.cymera.fooddemo.activity.MoFangDetailActivity;
import com.cymera.fooddemo.activity.SearchActivity;

import java.util.ArrayList;

import fennolix.administrator.com.library.api.Constants;
import fennolix.administrator.com.library.model.SearchInfo;

/**
 * 搜索结果列表，tab：0菜谱，1食材，2魔方，3博客
 */
public class SearchMoreListViewAdapter extends SearchListViewAdapter {
    private int mTab;

    public SearchMoreListViewAdapter(Context context, ArrayList<SearchInfo> list, int tab) {
        super(context, list);
        mTab = tab;
    }

    @Override
    protected void open(Activity activity, SearchInfo info) {
        // Recipe opens food detail with the image, ingredient and mofang open their screens with
        // url and title only, and blog opens article detail as a mofang blog type. A tab that
        // matches no SearchActivity constant makes the click do nothing.
        switch (mTab) {
            case SearchActivity.TAB_RECIPE:
                FoodDetailActivity.launcher(activity, info.getUrl(), info.getTitle(), info.getSrc());
                break;
            case SearchActivity.TAB_INGREDIENT:
                IngredientActivity.launcher(activity, info.getUrl(), info.getTitle());
                break;
            case SearchActivity.TAB_MOFANG:
                MoFangDetailActivity.launcher(activity, info.getUrl(), info.getTitle());
                break;
            case SearchActivity.TAB_BLOG:
                BlogDetailActivity.launcher(activity, info.getUrl(), info.getTitle(), info.getSrc(), Constants.MOFANG_BLOG_TYPE);
                break;
        }
    }
}
