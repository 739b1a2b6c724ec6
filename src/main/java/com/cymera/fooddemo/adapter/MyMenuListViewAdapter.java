/*
 * Adapter for the side menu's five fixed text entries, each bound into a plain text row; callers
 * branch on the position.
 */
package com.cymera.fooddemo.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cymera.fooddemo.R;

import java.util.Arrays;

/**
 * 侧滑菜单，顺序与MainActivity.initMenu的分支一致
 */
public class MyMenuListViewAdapter extends BaseListAdapter<String> {

    public MyMenuListViewAdapter(Context context) {
        super(context, Arrays.asList("搜索", "更换背景", "小闹钟", "闹钟设置", "退出"), R.layout.item_text);
    }

    @Override
    protected void bind(View view, int position, String title) {
        ((TextView) view).setText(title);
    }
}
