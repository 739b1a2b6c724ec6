package com.cymera.fooddemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cymera.fooddemo.R;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.TipInfo;

/**
 * 食谱的主料、辅料、厨具，每行 "标题：内容"
 */
public class TipListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TipInfo> tList;

    public TipListViewAdapter(Context context, ArrayList<TipInfo> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_text, parent, false);
        }
        TipInfo info = tList.get(position);
        ((TextView) convertView).setText(info.getTitle() + "：" + info.getContent());
        return convertView;
    }
}
