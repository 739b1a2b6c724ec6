/*
 * Adapter for recipe steps. Each row shows the step text as its title and the step image loaded
 * from its URL with the shared image options; rows have no click action.
 */
package com.cymera.fooddemo.adapter;

import android.content.Context;
import android.view.View;

import com.cymera.fooddemo.R;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.DetailInfo;

/**
 * 食谱步骤：步骤图片和文字
 */
public class DetailListViewAdapter extends BaseListAdapter<DetailInfo> {

    public DetailListViewAdapter(Context context, ArrayList<DetailInfo> list) {
        super(context, list, R.layout.item_image_text);
    }

    @Override
    protected void bind(View view, int position, DetailInfo info) {
        showImageText(view, info.getContent(), info.getSrc());
    }
}
