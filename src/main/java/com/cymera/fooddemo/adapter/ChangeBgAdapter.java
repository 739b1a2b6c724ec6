/*
 * Adapter for the background picker: a fixed list of nine drawable ids, each shown as its
 * thumbnail with a caption numbered from 1, so position 0 reads 背景1.
 */
package com.cymera.fooddemo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymera.fooddemo.R;

import java.util.Arrays;

/**
 * 背景列表：缩略图和名称，顺序与ChangeBgActivity的imageid一致
 */
public class ChangeBgAdapter extends BaseListAdapter<Integer> {

    public ChangeBgAdapter(Context context) {
        // Some drawables appear twice (ba1 at positions 0 and 4), so a position, not the id,
        // identifies an entry.
        super(context, Arrays.asList(
                R.drawable.ba1,
                R.drawable.ba3,
                R.drawable.ba4,
                R.drawable.ba3,
                R.drawable.ba1,
                R.drawable.ic_main_bg,
                R.drawable.ba5,
                R.drawable.ba4,
                R.drawable.ba7
        ), R.layout.item_image_text);
    }

    @Override
    protected void bind(View view, int position, Integer imageid) {
        ((ImageView) view.findViewById(R.id.item_img)).setImageResource(imageid);
        ((TextView) view.findViewById(R.id.item_txt_title)).setText("背景" + (position + 1));
    }
}
