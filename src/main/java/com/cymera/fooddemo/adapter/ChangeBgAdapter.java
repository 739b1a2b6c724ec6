package com.cymera.fooddemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymera.fooddemo.R;

/**
 * 背景列表：缩略图和名称，顺序与ChangeBgActivity的imageid一致
 */
public class ChangeBgAdapter extends BaseAdapter {
    private Context mContext;
    private int[] imageid = new int[] {
            R.drawable.ba1,
            R.drawable.ba3,
            R.drawable.ba4,
            R.drawable.ba3,
            R.drawable.ba1,
            R.drawable.ic_main_bg,
            R.drawable.ba5,
            R.drawable.ba4,
            R.drawable.ba7
    };

    public ChangeBgAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return imageid.length;
    }

    @Override
    public Object getItem(int position) {
        return imageid[position];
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
        ((ImageView) convertView.findViewById(R.id.item_img)).setImageResource(imageid[position]);
        ((TextView) convertView.findViewById(R.id.item_txt_title)).setText("背景" + (position + 1));
        return convertView;
    }
}
