package com.cymera.fooddemo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.activity.MoFangDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.BaseInfo;

/**
 * 首页食物列表和更多魔方列表：图片和标题，点击打开魔方详情
 */
public class HomeListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BaseInfo> tList;
    private DisplayImageOptions mOptions;

    public HomeListViewAdapter(Context context, ArrayList<BaseInfo> list) {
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
        final BaseInfo info = tList.get(position);
        ((TextView) convertView.findViewById(R.id.item_txt_title)).setText(info.getTitle());
        ImageLoader.getInstance().displayImage(info.getSrc(), (ImageView) convertView.findViewById(R.id.item_img), mOptions);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoFangDetailActivity.launcher((Activity) mContext, info.getUrl(), info.getTitle());
            }
        });
        return convertView;
    }
}
