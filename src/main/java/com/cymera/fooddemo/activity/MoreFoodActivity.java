/*
 * Lists entries scraped from the site's list pages in a pull-to-refresh list that can also load
 * further pages. getData fetches the first page or page number page on a background thread, adds
 * the parsed entries to tSearchs, and posts the load type as the message code. handler then
 * replaces tList with all of tSearchs and refreshes the adapter. page and type persist between
 * calls so that a failed load-more can step page back. A progress dialog shown on first load is
 * dismissed by the handler.
 */
package com.cymera.fooddemo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cymera.fooddemo.MyApplication;
import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.HomeListViewAdapter;
import com.cymera.fooddemo.widget.MyCustomListView;

import java.io.IOException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import fennolix.administrator.com.library.api.Constants;
import fennolix.administrator.com.library.model.BaseInfo;
import fennolix.administrator.com.library.utils.ToastUtil;

public class MoreFoodActivity extends HeadActivity implements View.OnTouchListener, MyCustomListView.IXListViewListener {

    private MyCustomListView tLvFood;
    private ArrayList<BaseInfo> tSearchs;
    Elements imgElements;
    private ArrayList<BaseInfo> tList;
    HomeListViewAdapter tHomeListViewAdapter;
    private ProgressDialog tProgressDialog;
    /**
     * Also serves as the handler's message code for a finished load-more, as LIST_LOAD_REFRESH
     * does for a finished refresh.
     */
    private final static int LIST_LOAD_MORE = 0;

    private final static int LIST_LOAD_REFRESH = 1;
    /**
     * Format of the refresh time shown in the list header: month-day and 24-hour time.
     */
    public static SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Number of the list page last requested; page 1 is the plain MOFANG_URL.
     */
    int page = 1;
    /**
     * Type of the last requested load; the handler reads it on failure to decide whether to undo
     * the page increment.
     */
    int type = LIST_LOAD_REFRESH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_food);
        initView();
    }

    public void initView() {

        initHead();
        tTxtTitle.setText(getString(R.string.more_food_txt_title));
        MyApplication.getMyApplication().addActivity(this);
        tLvFood = (MyCustomListView) findViewById(R.id.more_food_lv_list);
        tSearchs = new ArrayList<>();
        tList = new ArrayList<>();
        tProgressDialog = new ProgressDialog(this);
        tProgressDialog.setMessage("正在加载。。。");
        tProgressDialog.show();
        tProgressDialog.setCancelable(false);
        tLvFood.setOnTouchListener(this);
        tLvFood.setXListViewListener(this);
        tLvFood.setPullLoadEnable(false);
        tLvFood.setPullRefreshEnable(true);
        getData(LIST_LOAD_REFRESH);
        // The adapter is created after the fetch starts; the handler that uses it runs on the main
        // looper, so it cannot run before initView returns.
        tHomeListViewAdapter = new HomeListViewAdapter(MoreFoodActivity.this, tList);
        tLvFood.setAdapter(tHomeListViewAdapter);

    }


    public void getData(final int type) {
        // Re-enabled on each fetch; the handler disables it again when a page comes back short.
        tLvFood.setPullLoadEnable(true);
        new Thread() {
            @Override
            public void run() {
                super.run();
                URL content_url = null;
                try {
                    if (type == LIST_LOAD_REFRESH) {
                        // Only a refresh clears tSearchs; a load-more appends, so tSearchs holds
                        // every page fetched since the last refresh.
                        tSearchs.clear();
                        content_url = new URL(Constants.MOFANG_URL);
                    } else if (type == LIST_LOAD_MORE) {
                        // For page 3 the URL is MOFANG_URL + "/page/3/".
                        content_url = new URL(Constants.MOFANG_URL + "/page/" + String.valueOf(page) + "/");

                    }
                    Log.i("SearchActivity", Constants.MOFANG_URL);
                    Document doc = Jsoup.parse(content_url, 5000);
                    // A page without a mof_list element makes get(0) throw
                    // IndexOutOfBoundsException, which is caught and reported as a failure.
                    Element element = doc.getElementsByClass("mof_list").get(0);
                    Elements listElement = element.getAllElements();
                    imgElements = listElement.get(0).getElementsByTag("img");
                    Elements aElements = listElement.get(0).getElementsByTag("a");


                    for (int i = 0; i < imgElements.size(); i++) {
                        Element iconElement = imgElements.get(i);
                        Element aTypeElement = aElements.get(i);
                        BaseInfo mType = new BaseInfo();
                        mType.setSrc(iconElement.attr("data-src"));
                        mType.setTitle(aTypeElement.attr("title"));
                        mType.setUrl(aTypeElement.attr("href"));
                        tSearchs.add(mType);
                    }
                    // Sends LIST_LOAD_MORE or LIST_LOAD_REFRESH, which the handler switches on.
                    handler.sendEmptyMessage(type);
                } catch (IOException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.RETURN_FLAG_FAIL);
                }
            }
        }.start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RETURN_FLAG_FAIL:
                    ToastUtil.showToast(MoreFoodActivity.this, R.string.common_network_error);
                    // 这一页没取到，下次加载更多还取它
                    if (type == LIST_LOAD_MORE) {
                        page--;
                    }
                    tProgressDialog.dismiss();
                    break;
                case LIST_LOAD_REFRESH:
                    // imgElements holds only the page just fetched; fewer than
                    // MORE_FOOD_LIST_COUNT entries is taken as the last page, so loading more is
                    // turned off.
                    if (imgElements.size() < Constants.MORE_FOOD_LIST_COUNT) {
                        tLvFood.setPullLoadEnable(false);
                    }
                    tList.clear();
                    tList.addAll(tSearchs);
                    tHomeListViewAdapter.notifyDataSetChanged();
                    tProgressDialog.dismiss();
                    break;
                case LIST_LOAD_MORE:
                    if (imgElements.size() < Constants.MORE_FOOD_LIST_COUNT) {
                        tLvFood.setPullLoadEnable(false);
                    }
                    // tSearchs already holds the earlier pages plus this one, so replacing tList
                    // with it shows all pages in order.
                    tList.clear();
                    tList.addAll(tSearchs);
                    tHomeListViewAdapter.notifyDataSetChanged();
                    tProgressDialog.dismiss();
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 加载中离开页面时关掉对话框，不留下窗口
        tProgressDialog.dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Stops the pull header and footer and stamps the header with the current time; it is called
     * right after a fetch starts, not when the fetch ends.
     */
    public void onLoad() {
        tLvFood.stopLoadMore();
        tLvFood.stopRefresh();
        tLvFood.setRefreshTime(getCurrentTime(System.currentTimeMillis()));
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from the first page.
        page = 1;
        type = LIST_LOAD_REFRESH;
        getData(type);
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Incremented before the fetch; the failure branch of handler decrements it so the next
        // load-more requests the same page.
        page++;
        type = LIST_LOAD_MORE;
        getData(type);
        onLoad();
    }

    public static String getCurrentTime(long time) {
        // A zero timestamp gives an empty string instead of a formatted time.
        if (0 == time) {
            return "";
        }
        return mDateFormat.format(new Date(time));
    }
}
