/*
 * Adapter for static menu lists. Each MoreInfo row shows its title and a local drawable resource
 * id, so no image is loaded from the network, and no row click listener is set here.
 */
package com.cymera.fooddemo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymera.fooddemo.R;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.MoreInfo;

/**
 * 更多和个人页的列表：图标和标题，点击由页面的列表监听处理
 */
public class MoreListViewAdapter extends BaseListAdapter<MoreInfo> {

    public MoreListViewAdapter(Context context, ArrayList<MoreInfo> list) {
        super(context, list, R.layout.item_image_text);
    }

    @Override
    protected void bind(View view, int position, MoreInfo info) {
        ((TextView) view.findViewById(R.id.item_txt_title)).setText(info.getTitle());
        ((ImageView) view.findViewById(R.id.item_img)).setImageResource(info.getSrc());
    }
}
