/*
 * Recipe list adapter whose rows show an image, a title and a summary line, and whose clicks open
 * the food detail screen. Subclasses keep this binding and override open to send the row
 * elsewhere.
 */
package com.cymera.fooddemo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.activity.FoodDetailActivity;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.SearchInfo;

/**
 * 菜谱列表：图片、标题和简介，点击打开食物详情。子类用open换成别的详情页
 */
public class SearchListViewAdapter extends BaseListAdapter<SearchInfo> {

    public SearchListViewAdapter(Context context, ArrayList<SearchInfo> list) {
        super(context, list, R.layout.item_image_text);
    }

    @Override
    protected void bind(View view, int position, SearchInfo info) {
        showImageText(view, info.getTitle(), info.getSrc());
        TextView tTxtContent = (TextView) view.findViewById(R.id.item_txt_content);
        tTxtContent.setText(info.getContent());
        // Visibility is set on every bind, so a recycled row shows the summary whatever its
        // earlier state.
        tTxtContent.setVisibility(View.VISIBLE);
        openOnClick(view, info);
    }

    @Override
    protected void open(Activity activity, SearchInfo info) {
        FoodDetailActivity.launcher(activity, info.getUrl(), info.getTitle(), info.getSrc());
    }
}
