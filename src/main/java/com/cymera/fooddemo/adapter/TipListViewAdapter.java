/*
 * Adapter for a recipe's ingredient and tool rows in a plain text layout. Each row joins the title
 * and the content with a full-width colon, so 盐 and 适量 give "盐：适量".
 */
package com.cymera.fooddemo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cymera.fooddemo.R;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.TipInfo;

/**
 * 食谱的主料、辅料、厨具，每行 "标题：内容"
 */
public class TipListViewAdapter extends BaseListAdapter<TipInfo> {

    public TipListViewAdapter(Context context, ArrayList<TipInfo> list) {
        super(context, list, R.layout.item_text);
    }

    @Override
    protected void bind(View view, int position, TipInfo info) {
        ((TextView) view).setText(info.getTitle() + "：" + info.getContent());
    }
}
