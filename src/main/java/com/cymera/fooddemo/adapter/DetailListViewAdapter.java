package com.cymera.fooddemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymera.fooddemo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.DetailInfo;

/**
 * 食谱步骤：步骤图片和文字
 */
public class DetailListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<DetailInfo> tList;
    private DisplayImageOptions mOptions;

    public DetailListViewAdapter(Context context, ArrayList<DetailInfo> list) {
        mContext = context;
        tList = list;
        mOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .build();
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
        DetailInfo info = tList.get(position);
        ((TextView) convertView.findViewById(R.id.item_txt_title)).setText((position + 1) + ". " + info.getContent());
        ImageLoader.getInstance().displayImage(info.getSrc(), (ImageView) convertView.findViewById(R.id.item_img), mOptions);
        return convertView;
    }
}
