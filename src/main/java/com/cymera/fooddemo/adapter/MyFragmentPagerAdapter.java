/*
 * Pager adapter backed by a caller-supplied list of fragment instances, which it returns by
 * position.
 */
package com.cymera.fooddemo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 分类页的子页面
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces the list by reference; getCount reads this list, so call notifyDataSetChanged
     * afterwards if a pager already uses the adapter.
     */
    public void setList(ArrayList<Fragment> list) {
        fragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
