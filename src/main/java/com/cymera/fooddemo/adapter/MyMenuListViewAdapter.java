package com.cymera.fooddemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymera.fooddemo.R;

/**
 * 侧滑菜单，顺序与MainActivity.initMenu的分支一致
 */
public class MyMenuListViewAdapter extends BaseAdapter {
    private Context mContext;
    private String title[] = {"搜索", "更换背景", "小闹钟", "闹钟设置", "退出"};

    public MyMenuListViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        return title[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView).setText(title[position]);
        return convertView;
    }
}
