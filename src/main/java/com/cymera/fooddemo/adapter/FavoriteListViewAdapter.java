/*
 * Adapter for a user's favorites of one category type. Every row shows a title and an image, and a
 * click passes the list's type plus the item's url, title and src to MoFangGridViewAdapter.open,
 * which picks the food or the article detail screen.
 */
package com.cymera.fooddemo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.model.FavoriteInfo;

import java.util.List;

/**
 * 收藏列表：标题和图片，菜谱打开食物详情，其余按类型打开文章详情
 */
public class FavoriteListViewAdapter extends BaseListAdapter<FavoriteInfo> {
    private int mType;

    public FavoriteListViewAdapter(Context context, List<FavoriteInfo> list, int type) {
        super(context, list, R.layout.item_image_text);
        mType = type;
    }

    @Override
    protected void bind(View view, int position, FavoriteInfo info) {
        showImageText(view, info.getTitle(), info.getSrc());
        openOnClick(view, info);
    }

    @Override
    protected void open(Activity activity, FavoriteInfo info) {
        MoFangGridViewAdapter.open(activity, mType, info.getUrl(), info.getTitle(), info.getSrc());
    }
}
