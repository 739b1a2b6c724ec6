/*
 * Home page that shows a progress dialog, downloads one page at Constants.HOST_URL with Jsoup on a
 * new thread, and extracts up to three health items and up to three food items from it into
 * tHealths and tFoods. The worker then posts RETURN_FLAG_SUCCESS or RETURN_FLAG_FAIL to handler.
 * On success the handler builds the grid and list adapters from those lists, on failure it shows a
 * network-error toast, and in both cases it closes the dialog. The search image and the two "more"
 * texts each open their own activity through onClick.
 */
package com.cymera.fooddemo.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.activity.MoreFoodActivity;
import com.cymera.fooddemo.activity.MoreHealthActivity;
import com.cymera.fooddemo.activity.SearchActivity;
import com.cymera.fooddemo.adapter.HomeListViewAdapter;
import com.cymera.fooddemo.adapter.MoFangGridViewAdapter;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import fennolix.administrator.com.library.api.Constants;
import fennolix.administrator.com.library.model.BaseInfo;
import fennolix.administrator.com.library.utils.ToastUtil;
import fennolix.administrator.com.library.widget.MyListView;

/**
 * 首页Fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener{
    private View view;

    private ImageView tImgSearch; //搜索按钮
    private TextView tTxtHealthMore,tTxtMore; //更多按钮

    private MyListView tLvFood; //食物展示
    private GridView tHealthGrid; //健康展示

    /**
     * Items for the health grid, at most three per load, filled by getHealthData.
     */
    private ArrayList<BaseInfo> tHealths;
    /**
     * Items for the food list, at most three per load, filled by getFoodData.
     */
    private ArrayList<BaseInfo> tFoods;

    private MoFangGridViewAdapter tMoFangGridViewAdapter;
    private HomeListViewAdapter tHomeListViewAdapter;


    /**
     * Shown before the fetch starts and closed by handler or onDestroy; it is not cancelable, so
     * the user waits for either result.
     */
    private ProgressDialog tProgressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home,container,false);
        initView();

        return view;
    }


    /**
     * 初始化
     */
    public void initView(){
        tFoods = new ArrayList<BaseInfo>();
        tHealths = new ArrayList<BaseInfo>();
        // Created and shown before the views are looked up, so it covers the whole load.
        tProgressDialog=new ProgressDialog(getActivity());
        tProgressDialog.setMessage("正在加载。。。");
        tProgressDialog.setCancelable(false);
        tProgressDialog.show();



        tImgSearch = (ImageView) view.findViewById(R.id.home_img_search);
        tHealthGrid = (GridView) view.findViewById(R.id.home_health_grid_view);
        tLvFood = (MyListView) view.findViewById(R.id.home_lv_list);
        tTxtMore = (TextView) view.findViewById(R.id.home_txt_more);
        tTxtHealthMore = (TextView) view.findViewById(R.id.home_health_txt_more);

        tImgSearch.setOnClickListener(this);
        tTxtMore.setOnClickListener(this);
        tTxtHealthMore.setOnClickListener(this);

        // Called last, once the views exist, because the handler fills tHealthGrid and tLvFood.
        getData();
    }

    /**
     * 获取首页数据
     */
    public void getData(){
        // Cleared on the calling thread before the worker starts, so a repeated call begins from
        // empty lists.
        tFoods.clear();
        tHealths.clear();

        new Thread(){
            public void run() {
                super.run();
                try {
                    // One download serves both sections; it blocks the worker with a 5000 ms
                    // timeout.
                    Document document = Jsoup.parse(new URL(Constants.HOST_URL),5000);
                    //获取摩方数据
                    getHealthData(document);

                    //获取美食数据
                    getFoodData(document);

                    // Sent only if both parsers finished; an exception in either skips it, and
                    // health is parsed first, so a missing health block stops the food items from
                    // being read.
                    handler.sendEmptyMessage(Constants.RETURN_FLAG_SUCCESS);
                } catch (IOException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    // A page without an expected block or with fewer items than the indexes
                    // assume is reported as -1 too.
                    handler.sendEmptyMessage(Constants.RETURN_FLAG_FAIL);
                }
            };
        }.start();
    }

    /**
     * 获取美食展示数据
     */
    public void getFoodData(Document document){
        // Only the first element with class w2_1 is used; with none, get(0) throws and getData
        // reports failure.
        Elements elements = document.getElementsByClass("w2_1");
        // getAllElements starts with the element itself, so index 0 is the w2_1 block and its
        // images and links are searched throughout it.
        Elements listElement = elements.get(0).getAllElements();
        Elements iconElements = listElement.get(0).getElementsByTag("img");
        Elements aElements = listElement.get(0).getElementsByTag("a");
        // Caps the section at three items: five images give three entries, two give two. Image i
        // is paired with link i, so the block's first links must belong to those items.
        if(iconElements.size() > 3){
            for(int i=0;i<3;i++){
                Element iconElement = iconElements.get(i);
                Element aTypeElement = aElements.get(i);
                BaseInfo mType = new BaseInfo();

                // The image address comes from data-src rather than src.
                mType.setSrc(iconElement.attr("data-src"));
                mType.setTitle(aTypeElement.attr("title"));
                mType.setUrl(aTypeElement.attr("href"));

                tFoods.add(mType);
            }
        }else {
            for(int i=0;i<iconElements.size();i++){
                Element iconElement = iconElements.get(i);
                Element aTypeElement = aElements.get(i);
                BaseInfo mType = new BaseInfo();

                mType.setSrc(iconElement.attr("data-src"));
                mType.setTitle(aTypeElement.attr("title"));
                mType.setUrl(aTypeElement.attr("href"));

                tFoods.add(mType);
            }
        }
    }

    /**
     * 获取健康摩方展示数据
     */
    public void getHealthData(Document document){
        // Takes the third w_left element, its first ul and that list's li items; if any of these
        // is missing, the index exception ends the load as a failure.
        Elements listElement = document.getElementsByClass("w_left").get(2).getElementsByTag("ul").get(0).getElementsByTag("li");
        // Same three-item cap as the food section.
        if(listElement.size() > 3){
            for(int i=0;i<3;i++){
                // Each li must hold a div with an img and an a, otherwise get(0) throws and the
                // load fails.
                Element iconElement = listElement.get(i).getElementsByTag("div").get(0).getElementsByTag("img").get(0);
                Element aTypeElement = listElement.get(i).getElementsByTag("div").get(0).getElementsByTag("a").get(0);
                BaseInfo mType = new BaseInfo();

                mType.setSrc(iconElement.attr("data-src"));
                mType.setTitle(aTypeElement.attr("title"));
                mType.setUrl(aTypeElement.attr("href"));

                tHealths.add(mType);
            }
        }else {
            for(int i=0;i<listElement.size();i++){
                Element iconElement = listElement.get(i).getElementsByTag("div").get(0).getElementsByTag("img").get(0);
                Element aTypeElement = listElement.get(i).getElementsByTag("div").get(0).getElementsByTag("a").get(0);
                BaseInfo mType = new BaseInfo();

                mType.setSrc(iconElement.attr("data-src"));
                mType.setTitle(aTypeElement.attr("title"));
                mType.setUrl(aTypeElement.attr("href"));

                tHealths.add(mType);
            }
        }
        Log.i("Health",tHealths.size()+"");
    }


    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RETURN_FLAG_SUCCESS:
                    //更新数据

                    tMoFangGridViewAdapter = new MoFangGridViewAdapter(getActivity(),tHealths,Constants.HEALTH_BLOG_TYPE);
                    // Adapters are built anew from the filled lists on each success rather than
                    // notified.
                    tHealthGrid.setAdapter(tMoFangGridViewAdapter);

                    tHomeListViewAdapter = new HomeListViewAdapter(getActivity(),tFoods);
                    tLvFood.setAdapter(tHomeListViewAdapter);

                    break;
                case Constants.RETURN_FLAG_FAIL:
                    ToastUtil.showToast(getActivity(),R.string.common_network_error);
                    break;
            }
            // Closed after either result, whichever message arrives.
            if (tProgressDialog != null && tProgressDialog.isShowing()) {
                tProgressDialog.dismiss();
            }
            super.handleMessage(msg);
        }

    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // 加载中离开页面时关掉对话框，不留下窗口
        if (tProgressDialog != null) {
            tProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each clickable view has its own id; any other id does nothing.
        switch (v.getId()){
            case R.id.home_img_search:
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.home_txt_more:
                Intent moreIntent = new Intent(getActivity(),MoreFoodActivity.class);
                startActivity(moreIntent);
                break;
            case R.id.home_health_txt_more:
                Intent healthIntent = new Intent(getActivity(),MoreHealthActivity.class);
                startActivity(healthIntent);
                break;
        }
    }
}
