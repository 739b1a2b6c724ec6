/*
 * Shows one paged list of recipe entries scraped from the page at the URL passed to newInstance,
 * with pull-to-refresh and pull-to-load-more. getData fetches and parses the HTML with Jsoup on a
 * new thread, fills tSearchs under its lock, and posts the request type and item count to handler.
 * The handler copies tSearchs into tList, which the adapter shows. onRefresh resets page to 1 and
 * replaces the items, while onLoadMore increments page and adds the next page's items to the
 * earlier ones. Load-more stays enabled until a page returns fewer than Constants.FOOD_LIST_COUNT
 * items.
 */
package com.cymera.fooddemo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.SearchListViewAdapter;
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
import fennolix.administrator.com.library.model.SearchInfo;
import fennolix.administrator.com.library.utils.ToastUtil;

/**
 * Tab页面的内容
 */
public class ContentFragment extends BaseFragment implements View.OnTouchListener,MyCustomListView.IXListViewListener {
    private View view;
    /**
     * Base listing URL taken from the arguments; later pages are built by appending a path to it.
     */
    private String url;

    private MyCustomListView tLvFood;

    /**
     * Collects parsed items on the worker thread; read and written only while holding its own
     * lock.
     */
    private ArrayList<SearchInfo> tSearchs;
    /**
     * The list the adapter displays; only the handler changes it, by copying tSearchs.
     */
    private ArrayList<SearchInfo> tList;

    SearchListViewAdapter tSearchListViewAdapter;

    /**
     * One-based page number for the next load-more request; reset to 1 on refresh.
     */
    int page = 1;
    int type = LIST_LOAD_REFRESH;

    private static final int LIST_LOAD_MORE = 0;
    private static final int LIST_LOAD_REFRESH = 1;
    /**
     * Shared formatter for the refresh-time label, month-day hour:minute.
     */
    public static SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");


    public static ContentFragment newInstance(String url) {
        ContentFragment contentFragment = new ContentFragment();
        Bundle bundle = new Bundle();
        // Keeping the URL in the arguments lets it survive when the system recreates the fragment
        // through its no-argument constructor.
        bundle.putSerializable("url", url);
        contentFragment.setArguments(bundle);

        return contentFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_content, container, false);
        // Read before initView, because initView starts the first fetch, which needs url.
        url = (String) getArguments().getSerializable("url");
        initView();


        return view;
    }

    /**
     * 初始化控件
     */
    public void initView() {
        tLvFood = (MyCustomListView) view.findViewById(R.id.content_lv_list);

        tSearchs = new ArrayList<SearchInfo>();
        tList = new ArrayList<SearchInfo>();

        tLvFood.setOnTouchListener(this);
        tLvFood.setXListViewListener(this);
        // Load-more is off until a request starts; getData turns it on.
        tLvFood.setPullLoadEnable(false);
        tLvFood.setPullRefreshEnable(true);

        // Starts the first refresh; its items reach tList and the adapter only later, through
        // handler.
        getData(LIST_LOAD_REFRESH);

        tSearchListViewAdapter = new SearchListViewAdapter(getActivity(), tList);
        tLvFood.setAdapter(tSearchListViewAdapter);
    }


    /**
     * 获取数据
     */
    public void getData(final int type) {
        // Re-enabled on every request because the handler turns it off after a short page.
        tLvFood.setPullLoadEnable(true);
        new Thread() {
            public void run() {
                super.run();
                try {
                    if (url != null) {
                        URL content_url = null;
                        if(type == LIST_LOAD_REFRESH){
                            content_url = new URL(url);
                        }else if(type == LIST_LOAD_MORE){
                            // For example page 2 requests url + "/page/2/"; page is read when the
                            // thread runs, after onLoadMore has already incremented it.
                            content_url = new URL(url+"/page/" + String.valueOf(page)+"/");
                        }
                        Log.i("SearchActivity", url.toString());

                        // Blocks this worker thread with a 5000 ms timeout; an IOException, a
                        // timeout included, is reported as RETURN_FLAG_FAIL.
                        Document document = Jsoup.parse(content_url, 5000);
                        Element divElement = document.getElementById("J_list");
                        // A page without the list, such as one past the last page, adds nothing
                        // and ends paging.
                        if (divElement == null || divElement.children().isEmpty()) {
                            handler.sendEmptyMessage(type);
                            return;
                        }
                        // getAllElements starts with the J_list element itself at index 0, so
                        // index 1 is its first descendant.
                        Elements listElement = divElement.getAllElements();
                        // This fetch's own items: another fetch may be running at the same time.
                        Elements imgElements = listElement.get(1).getElementsByTag("img");
                        Elements aElements = listElement.get(1).getElementsByTag("h4");
                        // The descriptions are searched in the whole J_list block, while images
                        // and titles come only from its first descendant.
                        Elements detailElements = listElement.get(0).getElementsByClass("subcontent");
                        Log.i("MainActivity1",listElement.toString());
                        // Each image is paired with the h4 title and the "subcontent" element at
                        // the same index, so the three lists are expected to be the same length.
                        // A refresh drops the earlier results only now, and the list is filled
                        // under its lock, so overlapping fetches do not mix and the handler never
                        // copies it halfway.
                        synchronized (tSearchs) {
                            if (type == LIST_LOAD_REFRESH) {
                                tSearchs.clear();
                            }
                            for (int i = 0; i< imgElements.size(); i++){
                                Element imgElement = imgElements.get(i);
                                Element aElement = aElements.get(i).getElementsByTag("a").get(0);
                                Element detailElement = detailElements.get(i);
                                SearchInfo tFood = new SearchInfo();
                                tFood.setSrc(imgElement.attr("data-src"));
                                tFood.setUrl(aElement.attr("href"));
                                // The title comes from the image's alt text, not from the h4
                                // heading.
                                tFood.setTitle(imgElement.attr("alt"));
                                tFood.setContent(detailElement.text());
                                tSearchs.add(tFood);
                                Log.i("MainActivity3", imgElement.toString() + aElement.attr("href"));
                            }
                        }
                        // The message code equals the request type, matching LIST_LOAD_MORE (0)
                        // and LIST_LOAD_REFRESH (1) in the handler; arg1 is the page's item count.
                        handler.obtainMessage(type, imgElements.size(), 0).sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure nothing is copied, so the list keeps what it showed.
                    handler.sendEmptyMessage(Constants.RETURN_FLAG_FAIL);
                }
            }
        }.start();
    }


    @Override
    protected void lazyLoad() {
        // Each lazy load reloads from page 1, replacing what was shown.
        onRefresh();
    }



    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The two list cases do the same work; they differ only in which request produced the
            // message.
            switch (msg.what) {
                case Constants.RETURN_FLAG_FAIL:
                    //网络异常
                    ToastUtil.showToast(getActivity(), R.string.common_network_error);
                    break;
                case LIST_LOAD_MORE:
                    //加载更多
                    if (msg.arg1 < Constants.FOOD_LIST_COUNT) {
                        tLvFood.setPullLoadEnable(false);
                    }
                    synchronized (tSearchs) {
                        // The whole displayed list is replaced each time; after a load-more it
                        // shows the earlier pages plus the new one, because tSearchs was not
                        // cleared.
                        tList.clear();
                        tList.addAll(tSearchs);
                    }
                    tSearchListViewAdapter.notifyDataSetChanged();
                    break;
                case LIST_LOAD_REFRESH:
                    //刷新
                    if (msg.arg1 < Constants.FOOD_LIST_COUNT) {
                        tLvFood.setPullLoadEnable(false);
                    }
                    synchronized (tSearchs) {
                        tList.clear();
                        tList.addAll(tSearchs);
                    }
                    tSearchListViewAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch to the list, so pulling still works.
        return false;
    }

    @Override
//下拉刷新
    public void onRefresh() {
        page = 1;
        type = LIST_LOAD_REFRESH;
        getData(type);
        // onLoad runs right after the fetch starts, not when it ends, so the pull indicators close
        // at once and the label shows the request time.
        onLoad();
    }

    @Override
//上拉加载更多
    public void onLoadMore() {
        page++;
        type = LIST_LOAD_MORE;
        getData(type);
        onLoad();

    }

    public static String getCurrentTime(long time)
    {
        // A time of 0 gives an empty label.
        return 0L == time ? "" : mDateFormat.format(new Date( time ) );
    }

    //更新时间
    public void onLoad() {
        tLvFood.stopLoadMore();
        tLvFood.stopRefresh();
        tLvFood.setRefreshTime(getCurrentTime(System.currentTimeMillis()));
    }
}
