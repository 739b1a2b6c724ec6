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
import com.cymera.fooddemo.activity.BlogDetailActivity;
import com.cymera.fooddemo.activity.FoodDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import fennolix.administrator.com.library.api.Constants;
import fennolix.administrator.com.library.model.BaseInfo;

/**
 * 健康和魔方的宫格：type为Constants中的类型，菜谱打开食物详情，其余打开文章详情
 */
public class MoFangGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<BaseInfo> tList;
    private int mType;
    private DisplayImageOptions mOptions;

    public MoFangGridViewAdapter(Context context, ArrayList<BaseInfo> list, int type) {
        mContext = context;
        tList = list;
        mType = type;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid, parent, false);
        }
        final BaseInfo info = tList.get(position);
        ((TextView) convertView.findViewById(R.id.item_txt_title)).setText(info.getTitle());
        ImageLoader.getInstance().displayImage(info.getSrc(), (ImageView) convertView.findViewById(R.id.item_img), mOptions);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == Constants.MOFANG_FOOD_TYPE) {
                    FoodDetailActivity.launcher((Activity) mContext, info.getUrl(), info.getTitle(), info.getSrc());
                } else {
                    BlogDetailActivity.launcher((Activity) mContext, info.getUrl(), info.getTitle(), info.getSrc(), mType);
                }
            }
        });
        return convertView;
    }
}
