/*
 * Generic list adapter base that keeps a context, a backing list and a row layout id. It inflates
 * that layout only when no recycled view is offered, then hands the row to the subclass's bind.
 * Helpers fill the common title and image views through Universal Image Loader and wire a row
 * click to the overridable open hook.
 */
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表适配器的共用部分：保存上下文和数据，行布局没有可复用的就新建，由子类填行
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /** 网络图片加载中、失败或没有地址时都显示 ic_launcher */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_launcher)
            .showImageOnLoading(R.drawable.ic_launcher)
            .showImageOnFail(R.drawable.ic_launcher)
            .cacheInMemory(true)
            .build();

    protected Context mContext;
    protected List<T> tList;
    private int mLayout;

    /**
     * The list is kept by reference, so changes to it show once notifyDataSetChanged is called.
     */
    protected BaseListAdapter(Context context, List<T> list, int layout) {
        mContext = context;
        tList = list;
        mLayout = layout;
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so bind must set every view it touches, including
        // visibility, or content from an earlier item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        bind(convertView, position, tList.get(position));
        return convertView;
    }

    /**
     * 把第 position 项填进行视图
     */
    protected abstract void bind(View view, int position, T info);

    /**
     * 填标题和网络图片（item_txt_title、item_img）
     */
    protected void showImageText(View view, String title, String src) {
        ((TextView) view.findViewById(R.id.item_txt_title)).setText(title);
        ImageLoader.getInstance().displayImage(src, (ImageView) view.findViewById(R.id.item_img), OPTIONS);
    }

    /**
     * 点击这一行时打开 info 的详情页（open）
     */
    protected void openOnClick(View view, final T info) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so any adapter whose rows use openOnClick must
                // be built with an Activity context.
                open((Activity) mContext, info);
            }
        });
    }

    /**
     * 打开点击行的详情页，用 openOnClick 的子类覆盖
     */
    protected void open(Activity activity, T info) {
    }
}
