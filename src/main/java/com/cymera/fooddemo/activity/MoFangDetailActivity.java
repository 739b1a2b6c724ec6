/*
 * Shows a grid of entries scraped from one page, whose URL and header title arrive as intent
 * extras, and reloads the page on pull-to-refresh. getData fetches and parses the page with jsoup
 * on a plain background thread. It fills tSearchs, creates an adapter suited to the page layout,
 * then posts a result code to handler. The handler runs on the main thread: it attaches the
 * adapter, copies tSearchs into tList on success, and turns the spinner off. tSearchs, tList and
 * the adapter field are shared between the worker thread and the main thread.
 */
package com.cymera.fooddemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.GridView;

import com.cymera.fooddemo.MyApplication;
import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.MoFangGridViewAdapter;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import fennolix.administrator.com.library.api.Constants;
import fennolix.administrator.com.library.model.BaseInfo;
import fennolix.administrator.com.library.utils.ToastUtil;

public class MoFangDetailActivity extends HeadActivity implements LoaderManager.LoaderCallbacks<Cursor>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Filled by the worker thread and copied into tList only after a success message.
     */
    private ArrayList<BaseInfo> tSearchs;
    private String url;
    Elements imgElements;
    /**
     * Backing list given to each adapter; it changes only on the main thread inside handler.
     */
    private ArrayList<BaseInfo> tList;
    private GridView tGridView;
    private MoFangGridViewAdapter tMoFangGridViewAdapter;
    private String title;
    private SwipeRefreshLayout tSwipeRefreshLayout;

    /**
     * Created while the activity is constructed, so it processes messages on the main thread's
     * looper; msg.what is one of three Constants result flags.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Attaches whatever adapter the worker last assigned; on the success path that adapter
            // was just built for the layout the worker parsed.
            tGridView.setAdapter(tMoFangGridViewAdapter);
            switch (msg.what) {
                case Constants.RETURN_FLAG_FAIL:
                    ToastUtil.showToast(MoFangDetailActivity.this, R.string.common_network_error);
                    break;
                case Constants.RETURN_FLAG_NULL:
                    ToastUtil.showToast(MoFangDetailActivity.this, R.string.activity_search_data_null);
                    break;
                case Constants.RETURN_FLAG_SUCCESS:
                    tList.clear();
                    tList.addAll(tSearchs);
                    tMoFangGridViewAdapter.notifyDataSetChanged();

                    break;
            }
            // Reached for every result code, so each finished fetch turns the spinner off.
            tSwipeRefreshLayout.setRefreshing(false);
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mofang_detail);
        initView();
    }

    public void initView() {
        tSearchs = new ArrayList<>();
        tList = new ArrayList<>();
        initHead();
        MyApplication.getMyApplication().addActivity(this);
        tGridView = (GridView) findViewById(R.id.mofang_detail_grid_view);
        tSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mofang_detail_swipe_container);
        tSwipeRefreshLayout.setOnRefreshListener(this);

        // The keys must match those written by launcher; both values come back as Serializable and
        // are cast to String.
        title = (String) getIntent().getSerializableExtra("title");
        url = (String) getIntent().getSerializableExtra("url");
        tTxtTitle.setText(title);
        getData();
    }

    public void getData() {
        // Cleared before the worker starts, so a refresh rebuilds the list instead of appending to
        // it.
        tSearchs.clear();
        tSwipeRefreshLayout.setRefreshing(true);
        if (url != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    URL content_url;
                    try {
                        content_url = new URL(url);
                        // Fetches and parses the page with a 5000 ms timeout; a network error or
                        // timeout throws IOException and ends in RETURN_FLAG_FAIL.
                        Document doc = Jsoup.parse(content_url, 5000);

                        Element element;
                        // Container lookup order: id mof_recipe (food layout), else id mof_blog
                        // (blog layout), else the third element with class list (food layout),
                        // else the empty result.
                        if (doc.getElementById("mof_recipe") == null) {
                            if (doc.getElementById("mof_blog") != null) {
                                element = doc.getElementById("mof_blog");
                                tMoFangGridViewAdapter = new MoFangGridViewAdapter(MoFangDetailActivity.this, tList, Constants.MOFANG_BLOG_TYPE);
                            } else {
                                // 列表在第三个 list 里，不足三个就是没有数据
                                if (doc.getElementsByClass("list").size() > 2) {
                                    element = doc.getElementsByClass("list").get(2);
                                    tMoFangGridViewAdapter = new MoFangGridViewAdapter(MoFangDetailActivity.this, tList, Constants.MOFANG_FOOD_TYPE);
                                } else {
                                    handler.sendEmptyMessage(Constants.RETURN_FLAG_NULL);
                                    return;
                                }
                            }
                        } else {
                            element = doc.getElementById("mof_recipe");
                            tMoFangGridViewAdapter = new MoFangGridViewAdapter(MoFangDetailActivity.this, tList, Constants.MOFANG_FOOD_TYPE);
                        }
                        // getAllElements returns the container itself first, so index 0 is the
                        // container and the img and a searches cover its whole subtree.
                        Elements listElement = element.getAllElements();
                        imgElements = listElement.get(0).getElementsByTag("img");
                        Elements aElements = listElement.get(0).getElementsByTag("a");


                        // Steps by two and reads the img and the a at the same index; with 6 img
                        // elements it reads indexes 0, 2 and 4 and yields 3 entries.
                        for (int i = 0; i < imgElements.size(); i += 2) {
                            Element iconElement = imgElements.get(i);
                            Element aTypeElement = aElements.get(i);
                            BaseInfo mType = new BaseInfo();
                            // The image URL comes from data-src rather than src.
                            mType.setSrc(iconElement.attr("data-src"));
                            mType.setTitle(aTypeElement.attr("title"));
                            mType.setUrl(aTypeElement.attr("href"));
                            tSearchs.add(mType);
                        }
                        handler.sendEmptyMessage(Constants.RETURN_FLAG_SUCCESS);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(Constants.RETURN_FLAG_FAIL);
                    }
                }
            }.start();

        }
    }

    /**
     * The url and title are passed as Serializable extras under the keys initView reads back.
     */
    public static void launcher(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, MoFangDetailActivity.class);
        intent.putExtra("url", (Serializable) url);
        intent.putExtra("title", (Serializable) title);
        activity.startActivity(intent);
    }

    /**
     * Nothing in this class starts a loader, so these callbacks return null or do nothing.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onRefresh() {
        // Reloads the same URL; getData turns the spinner on and the handler turns it off.
        getData();

    }
}
