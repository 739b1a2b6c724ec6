/*
 * Lists the current user's saved favorites of one type. initView reads the type and title from the
 * intent extras and the user id from the "userInfo" preferences, with an empty string if none is
 * stored. It binds the adapter to an empty list first, then queries favorite_info through Sugar
 * ORM, adds the rows to that same list and notifies the adapter.
 */
package com.cymera.fooddemo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ListView;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.FavoriteListViewAdapter;
import com.cymera.fooddemo.model.FavoriteInfo;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

public class FavoriteActivity extends HeadActivity {
    private ListView mFavoriteLv;
    FavoriteListViewAdapter tFavoriteListViewAdapter;
    List<FavoriteInfo> foods;
    private SharedPreferences mSharedPreferences;
    private String mUserId;
    private int type;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        initView();
    }
    public void initView(){
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        title = bundle.getString("title");
        mSharedPreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        mUserId = mSharedPreferences.getString("userId", "");
        initHead();
        tTxtTitle.setText(title);
        // The adapter keeps this list, so the rows added below show up after notifyDataSetChanged.
        foods = new ArrayList<>();
        mFavoriteLv = (ListView) findViewById(R.id.favorite_lv_list);
        tFavoriteListViewAdapter = new FavoriteListViewAdapter(this, foods,type);
        mFavoriteLv.setAdapter(tFavoriteListViewAdapter);
        // The user id is passed as a bound argument; type is an int, so only its digits are
        // appended to the SQL.
        List<FavoriteInfo> favorites = SugarRecord.findWithQuery(FavoriteInfo.class, "select * from favorite_info where user_id= ? and type= "+type, mUserId);
        if (favorites != null && favorites.size() > 0) {
            foods.addAll(favorites);
        }
        tFavoriteListViewAdapter.notifyDataSetChanged();
    }
}
