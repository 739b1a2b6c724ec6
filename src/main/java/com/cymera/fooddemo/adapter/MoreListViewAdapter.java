package com.cymera.fooddemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymera.fooddemo.R;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.MoreInfo;

/**
 * 更多和个人页的列表：图标和标题，点击由页面的列表监听处理
 */
public class MoreListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MoreInfo> tList;

    public MoreListViewAdapter(Context context, ArrayList<MoreInfo> list) {
        mContext = context;
        tList = list;
    }

    @Override
    public int getCount() {
        return tList.size();
    }

    @Override
    public Object getItem(int position) {
        return tList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_text, parent, false);
        }
        MoreInfo info = tList.get(position);
        ((TextView) convertView.findViewById(R.id.item_txt_title)).setText(info.getTitle());
        ((ImageView) convertView.findViewById(R.id.item_img)).setImageResource(info.getSrc());
        return convertView;
    }
}
