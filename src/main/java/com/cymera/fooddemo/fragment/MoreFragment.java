/*
 * Builds a fixed three-row menu from the parallel title and image arrays and shows a toast for
 * each tapped row. The stored user id, read once in initView from the "userInfo" preferences,
 * decides which toast the first row shows.
 */
package com.cymera.fooddemo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.MoreListViewAdapter;

import java.util.ArrayList;

import fennolix.administrator.com.library.model.MoreInfo;
import fennolix.administrator.com.library.utils.ToastUtil;
import fennolix.administrator.com.library.widget.MyListView;

/**
 * 更多Fragment
 */
public class MoreFragment extends Fragment {
    private View view;

    private MyListView tLvMore;
    private MoreListViewAdapter tMoreListViewAdapter;

    private ArrayList<MoreInfo> tMoreList;
    private SharedPreferences mSharedPreferences;
    private String mUserId;

    /**
     * Row titles; image needs an entry at every index of title, since the loop is sized by title.
     */
    private String title[] = {"状态","作者","版权声明"};
    private int image[] = {R.drawable.ic_more_setting,R.drawable.ic_more_author,R.drawable.ic_more_about};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_more,container,false);

        initView();

        return view;
    }

    /**
     * 初始化
     */
    public void initView(){
        // Read only here, so a login after the view is created is not seen until initView runs
        // again.
        mSharedPreferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A missing key gives an empty id, which counts as logged out.
        mUserId = mSharedPreferences.getString("userId","");
        tMoreList = new ArrayList<MoreInfo>();

        tLvMore = (MyListView) view.findViewById(R.id.more_lv_list);

        for(int i=0;i<title.length;i++){
            MoreInfo moreInfo = new MoreInfo();
            moreInfo.setTitle(title[i]);
            moreInfo.setSrc(image[i]);

            tMoreList.add(moreInfo);
        }

        tMoreListViewAdapter = new MoreListViewAdapter(getActivity(),tMoreList);
        tLvMore.setAdapter(tMoreListViewAdapter);


        tLvMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position){
                    case 0:
                        // A non-empty id shows the settings message; a null or empty one shows the
                        // not-logged-in message.
                        if(mUserId != null && !(mUserId.equals(""))){
                            ToastUtil.showToast(getActivity(),R.string.more_txt_settting);
                        }else{
                            ToastUtil.showToast(getActivity(),R.string.more_txt_unlogin);
                        }
                        break;
                    case 1:
                        ToastUtil.showToast(getActivity(),R.string.more_txt_author);
                        break;
                    case 2:
                        ToastUtil.showToast(getActivity(),R.string.more_txt_about);
                        break;
                }
            }
        });
    }
}
