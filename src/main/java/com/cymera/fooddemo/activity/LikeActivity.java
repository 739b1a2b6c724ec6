/*
 * Lists the current user's saved LikeInfo records of one type, read from the local database
 * through SugarRecord, under a title passed in the launch intent. The user id comes from the
 * userInfo preferences, and the type and title come from intent extras, which must be present.
 */
package com.cymera.fooddemo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.LikeListViewAdapter;
import com.cymera.fooddemo.model.LikeInfo;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class LikeActivity extends HeadActivity{

    List<LikeInfo> foods;// Favorite
    LikeListViewAdapter tLikeListViewAdapter;
    private ListView mFavoriteLv;

    private int type;
    private String title;

    private SharedPreferences mSharedPreferences;
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initView();
    }

    public void  initView(){
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        title = bundle.getString("title");
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // MainActivity writes this value when it starts; it defaults to an empty string when none
        // is stored.
        mUserId = mSharedPreferences.getString("userId", "");
        initHead();
        tTxtTitle.setText(title);
        foods = new ArrayList<>();
        mFavoriteLv = (ListView)findViewById(R.id.favorite_lv_list);
        tLikeListViewAdapter = new LikeListViewAdapter(this, foods,type);
        mFavoriteLv.setAdapter(tLikeListViewAdapter);

        // user_id is bound as a parameter and the integer type is placed straight into the SQL;
        // matches are copied into foods, the adapter's list, before the adapter is told to redraw.
        List<LikeInfo> likes = SugarRecord.findWithQuery(LikeInfo.class, "select * from like_info where user_id= ? and type= "+type, mUserId);
        if (likes!=null&&likes.size()>0) {
            foods.addAll(likes);
        }
        tLikeListViewAdapter.notifyDataSetChanged();
    }
}
