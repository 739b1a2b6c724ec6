/*
 * Personal tab that shows the user name from the "userInfo" argument, or a login prompt when there
 * is no user, and lists six fixed favorites and likes entries. Item clicks go to login when there
 * is no user. Otherwise they open FavoriteActivity or LikeActivity with a category type and the
 * row's title.
 */
package com.cymera.fooddemo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.activity.FavoriteActivity;
import com.cymera.fooddemo.activity.LikeActivity;
import com.cymera.fooddemo.activity.LoginActivity;
import com.cymera.fooddemo.adapter.MoreListViewAdapter;
import com.cymera.fooddemo.model.UserInfo;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.MoreInfo;

/**
 * 个人Fragment：用户名或登录入口，收藏和喜欢列表的入口
 */
public class PersonalFragment extends Fragment {
    private View view;
    private UserInfo userInfo;

    /**
     * 前三行是收藏，后三行是喜欢；行号除以3的余数就是Constants中的类型（0健康，1菜谱，2博客）
     */
    private String title[] = {"收藏的健康", "收藏的菜谱", "收藏的博客", "喜欢的健康", "喜欢的菜谱", "喜欢的博客"};

    /**
     * The user travels in the arguments Bundle, which the framework restores when it recreates the
     * fragment; null is allowed and means not logged in.
     */
    public static PersonalFragment newInstance(UserInfo userInfo) {
        PersonalFragment personalFragment = new PersonalFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        personalFragment.setArguments(bundle);
        return personalFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personal, container, false);
        initView();
        return view;
    }

    /**
     * 初始化
     */
    public void initView() {
        // Read again each time the view is created.
        userInfo = (UserInfo) getArguments().getSerializable("userInfo");
        TextView tTxtName = (TextView) view.findViewById(R.id.personal_txt_name);
        if (userInfo != null) {
            tTxtName.setText(userInfo.getUserName());
        } else {
            tTxtName.setText(R.string.personal_txt_login);
            // The login listener is set only when there is no user, so the name does nothing when
            // tapped by a logged-in user.
            tTxtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            });
        }

        ArrayList<MoreInfo> tList = new ArrayList<MoreInfo>();
        for (int i = 0; i < title.length; i++) {
            MoreInfo moreInfo = new MoreInfo();
            moreInfo.setTitle(title[i]);
            // Every row uses the same launcher icon.
            moreInfo.setSrc(R.drawable.ic_launcher);
            tList.add(moreInfo);
        }
        ListView tLvList = (ListView) view.findViewById(R.id.personal_lv_list);
        tLvList.setAdapter(new MoreListViewAdapter(getActivity(), tList));
        tLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // 未登录时每一行都去登录
                if (userInfo == null) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    return;
                }
                // Position 4 (喜欢的菜谱) opens LikeActivity with type 4 % 3 = 1 and that title, while
                // positions 0–2 open FavoriteActivity.
                Intent intent = new Intent(getActivity(), position < 3 ? FavoriteActivity.class : LikeActivity.class);
                intent.putExtra("type", position % 3);
                intent.putExtra("title", title[position]);
                startActivity(intent);
            }
        });
    }
}
