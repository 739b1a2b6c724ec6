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
import com.cymera.fooddemo.activity.FoodDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.SearchInfo;

/**
 * 菜谱列表：图片、标题和简介，点击打开食物详情。子类用open换成别的详情页
 */
public class SearchListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SearchInfo> tList;
    private DisplayImageOptions mOptions;

    public SearchListViewAdapter(Context context, ArrayList<SearchInfo> list) {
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
        final SearchInfo info = tList.get(position);
        ((TextView) convertView.findViewById(R.id.item_txt_title)).setText(info.getTitle());
        TextView tTxtContent = (TextView) convertView.findViewById(R.id.item_txt_content);
        tTxtContent.setText(info.getContent());
        tTxtContent.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(info.getSrc(), (ImageView) convertView.findViewById(R.id.item_img), mOptions);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open((Activity) mContext, info);
            }
        });
        return convertView;
    }

    /**
     * 打开点击行的详情页
     */
    protected void open(Activity activity, SearchInfo info) {
        FoodDetailActivity.launcher(activity, info.getUrl(), info.getTitle(), info.getSrc());
    }
}
