/*
 * Shows a list of health articles scraped from HEALTH_URL. getData clears tList, then a background
 * thread fetches the page with jsoup and reads the J_list block. For each image it adds one
 * SearchInfo, taking the link, title and summary at the same index from parallel element lists. On
 * the main thread the handler builds a new adapter over tList on success or shows a network error.
 * In both cases it dismisses the progress dialog shown in initView.
 */
package com.cymera.fooddemo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.cymera.fooddemo.MyApplication;
import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.HealthListViewAdapter;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import fennolix.administrator.com.library.api.Constants;
import fennolix.administrator.com.library.model.SearchInfo;
import fennolix.administrator.com.library.utils.ToastUtil;

public class MoreHealthActivity extends HeadActivity {

    private ListView tMyListView;
    /**
     * Filled directly by the worker thread; an adapter is created over it only after the success
     * message.
     */
    private ArrayList<SearchInfo> tList;
    Elements imgElements;
    HealthListViewAdapter tHealthListViewAdapter;
    private ProgressDialog tProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_health);
        initView();
    }

    public void initView() {
        initHead();
        MyApplication.getMyApplication().addActivity(this);
        tTxtTitle.setText(getString(R.string.activity_more_health_title));
        tMyListView = (ListView) findViewById(R.id.more_health_lv_list);
        tList = new ArrayList<>();
        tProgressDialog = new ProgressDialog(MoreHealthActivity.this);
        tProgressDialog.setMessage("正在加载。。。");
        tProgressDialog.show();
        tProgressDialog.setCancelable(false);
        getData();

    }

    public void getData() {
        tList.clear();
        new Thread() {
            @Override
            public void run() {
                super.run();

                URL content_url;
                try {
                    content_url = new URL(Constants.HEALTH_URL);
                    Document doc = Jsoup.parse(content_url, 5000);
                    Element divElement = doc.getElementById("J_list");
                    // 没有列表的页面和缺项的列表一样，算加载失败
                    Elements listElement = divElement == null ? new Elements() : divElement.getAllElements();
                    // getAllElements lists the J_list div itself at index 0 and its descendants
                    // after it, so index 1 is its first descendant; images and h4 headings come
                    // from that element, summaries from the whole div.
                    imgElements = listElement.get(1).getElementsByTag("img");
                    Elements aElements = listElement.get(1).getElementsByTag("h4");
                    Elements detailElements = listElement.get(0).getElementsByClass("subcontent");
                    Log.i("MainActivity1", listElement.toString());


                    for (int i = 0; i < imgElements.size(); i++) {
                        Element imgElement = imgElements.get(i);
                        // Takes the first link inside the i-th h4; an h4 without a link, or fewer
                        // h4 or subcontent elements than images, throws IndexOutOfBoundsException
                        // and the whole load fails.
                        Element aElement = aElements.get(i).getElementsByTag("a").get(0);
                        Element detailElement = detailElements.get(i);
                        SearchInfo tFood = new SearchInfo();
                        tFood.setSrc(imgElement.attr("src"));
                        // href is used as a relative path and prefixed with HOST_URL.
                        tFood.setUrl(Constants.HOST_URL + aElement.attr("href"));
                        tFood.setTitle(aElement.attr("title"));
                        tFood.setContent(detailElement.text());
                        tList.add(tFood);
                        Log.i("MainActivity3", imgElement.toString() + aElement.attr("href"));
                    }
                    handler.sendEmptyMessage(Constants.RETURN_FLAG_SUCCESS);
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
                case Constants.RETURN_FLAG_SUCCESS:
                    // Each successful load builds a fresh adapter instead of notifying an existing
                    // one.
                    tHealthListViewAdapter = new HealthListViewAdapter(MoreHealthActivity.this, tList);

                    tMyListView.setAdapter(tHealthListViewAdapter);
                    break;
                case Constants.RETURN_FLAG_FAIL:
                    ToastUtil.showToast(MoreHealthActivity.this, R.string.common_network_error);
                    break;
            }
            // Runs for both result codes, so the dialog is dismissed whichever result arrives.
            tProgressDialog.dismiss();

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 加载中离开页面时关掉对话框，不留下窗口
        tProgressDialog.dismiss();
    }
}
