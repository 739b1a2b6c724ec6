/*
 * Pager adapter for the main screen's four tabs. It creates a fresh fragment for a position
 * whenever the pager asks for one, and only the personal tab receives the user info given at
 * construction.
 */
package com.cymera.fooddemo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cymera.fooddemo.activity.MainActivity;
import com.cymera.fooddemo.fragment.CatagoryFragment;
import com.cymera.fooddemo.fragment.HomeFragment;
import com.cymera.fooddemo.fragment.MoreFragment;
import com.cymera.fooddemo.fragment.PersonalFragment;
import com.cymera.fooddemo.model.UserInfo;

/**
 * 主页面的四个页面，顺序与MainActivity的TAB_常量一致
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private UserInfo userInfo;

    public FragmentAdapter(FragmentManager fm, UserInfo userInfo) {
        super(fm);
        this.userInfo = userInfo;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case MainActivity.TAB_HOME:
                return new HomeFragment();
            case MainActivity.TAB_CATAGORY:
                return new CatagoryFragment();
            case MainActivity.TAB_PERSONAL:
                // userInfo may be null; PersonalFragment then shows its login entry.
                return PersonalFragment.newInstance(userInfo);
            // Position 3 and any other value fall through to MoreFragment, and getCount keeps
            // positions within 0–3.
            default:
                return new MoreFragment();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
