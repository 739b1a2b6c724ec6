/*
 * Adapter for liked items of one category type, built the same way as the favorites list. Rows
 * show a title and an image, and a click sends the fixed type with the item's url, title and src
 * to MoFangGridViewAdapter.open, which picks the detail screen.
 */
package com.cymera.fooddemo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.model.LikeInfo;

import java.util.List;

/**
 * 喜欢列表：标题和图片，菜谱打开食物详情，其余按类型打开文章详情
 */
public class LikeListViewAdapter extends BaseListAdapter<LikeInfo> {
    private int mType;

    public LikeListViewAdapter(Context context, List<LikeInfo> list, int type) {
        super(context, list, R.layout.item_image_text);
        mType = type;
    }

    @Override
    protected void bind(View view, int position, LikeInfo info) {
        showImageText(view, info.getTitle(), info.getSrc());
        openOnClick(view, info);
    }

    @Override
    protected void open(Activity activity, LikeInfo info) {
        MoFangGridViewAdapter.open(activity, mType, info.getUrl(), info.getTitle(), info.getSrc());
    }
}
