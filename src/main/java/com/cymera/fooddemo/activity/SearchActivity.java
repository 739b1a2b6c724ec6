/*
 * Runs a recipe-site search and shows the results as a paged list, one category per radio tab. A
 * tab click resets the page to 1, clears that tab's result list, attaches a new adapter over the
 * shared tList and calls getData. getData fetches and parses one results page with Jsoup on a
 * worker thread. It appends the parsed entries to the tab's list and posts the tab number to the
 * handler. The handler runs on the main thread and copies that list into tList for display.
 * onLoadMore repeats the fetch for the next page, using the tab type kept in MyApplication.
 */
package com.cymera.fooddemo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cymera.fooddemo.MyApplication;
import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.SearchMoreListViewAdapter;
import com.cymera.fooddemo.widget.MyCustomListView;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import fennolix.administrator.com.library.api.Constants;
import fennolix.administrator.com.library.model.SearchInfo;
import fennolix.administrator.com.library.utils.ToastUtil;

public class SearchActivity extends HeadActivity implements View.OnTouchListener, MyCustomListView.IXListViewListener, View.OnClickListener {
    /**
     * li elements of the most recently fetched page, or null when the page had no results list;
     * the worker thread writes it and the handler reads it for the empty and short-page checks.
     */
    Elements listElement;
    Elements imgElements;

    private ProgressDialog tProgressDialog;
    private MyCustomListView tLvFood;
    private EditText tEdtSearch;
    /**
     * tSearch1 to tSearch4 collect the parsed entries of the recipe, ingredient, mofang and blog
     * tabs in that order; pages append to them and only a tab click clears them.
     */
    private ArrayList<SearchInfo> tSearch1;
    private ArrayList<SearchInfo> tSearch2;
    ArrayList<SearchInfo> tSearch3;
    private ArrayList<SearchInfo> tSearch4;
    /**
     * The list the adapter draws; the handler rebuilds it from one of the four per-tab lists on
     * every result.
     */
    private ArrayList<SearchInfo> tList;
    private RadioButton tab_recipe;    //菜谱
    private RadioButton tab_ingredient; //食材
    private RadioButton tab_mofang;    //魔方
    private RadioButton tab_blog;      //博客
    private RadioGroup rg_main;

    /**
     * These values are both the type passed to getData and the what code of the message the worker
     * sends back.
     */
    public static final int TAB_RECIPE = 0;
    public static final int TAB_INGREDIENT = 1;
    public static final int TAB_MOFANG = 2;
    public static final int TAB_BLOG = 3;

    SearchMoreListViewAdapter tSearchMoreListViewAdapter;
    /**
     * One-based page number written into the search URL; onClick resets it to 1 and onLoadMore
     * adds 1.
     */
    int page = 1;
    int type = 1;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views that the worker
     * thread must not.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Re-enabled on every result so that an earlier short page does not keep load-more
            // off; the tab cases below may turn it off again.
            tLvFood.setPullLoadEnable(true);
            switch (msg.what) {
                // This label must differ from 0 to 3 for the switch to compile; a failed fetch
                // empties and hides the list.
                case Constants.RETURN_FLAG_FAIL:
                    tList.clear();
                    ToastUtil.showToast(SearchActivity.this, R.string.common_network_error);
                    tLvFood.setVisibility(View.GONE);
                    break;
                case TAB_RECIPE:
                    // A page with no li is reported as no results, and the list shown so far is
                    // emptied and hidden.
                    if (listElement == null || listElement.size() == 0) {
                        tList.clear();
                        ToastUtil.showToast(SearchActivity.this, R.string.activity_search_data_null);
                        tLvFood.setVisibility(View.GONE);
                    } else {
                        tLvFood.setVisibility(View.VISIBLE);
                        // Fewer li than FOOD_LIST_COUNT counts as the last page, so
                        // pull-to-load-more is turned off; li skipped during parsing still count
                        // here.
                        if (listElement.size() < Constants.FOOD_LIST_COUNT) {
                            tLvFood.setPullLoadEnable(false);
                        }

                        // Clearing and then adding the whole per-tab list leaves tList holding
                        // every page fetched for this tab, not only the newest one.
                        tList.clear();
                        tList.addAll(tSearch1);
                        tSearchMoreListViewAdapter.notifyDataSetChanged();
                    }
                    break;

                // Same steps as the recipe case, filled from tSearch2.
                case TAB_INGREDIENT:
                    if (listElement == null || listElement.size() == 0) {
                        tList.clear();
                        ToastUtil.showToast(SearchActivity.this, R.string.activity_search_data_null);
                        tLvFood.setVisibility(View.GONE);
                    } else {
                        tLvFood.setVisibility(View.VISIBLE);
                        if (listElement.size() < Constants.FOOD_LIST_COUNT) {
                            tLvFood.setPullLoadEnable(false);
                        }

                        tList.clear();
                        tList.addAll(tSearch2);
                        tSearchMoreListViewAdapter.notifyDataSetChanged();
                    }
                    break;

                case TAB_MOFANG:
                    if (listElement == null || listElement.size() == 0) {
                        tList.clear();
                        ToastUtil.showToast(SearchActivity.this, R.string.activity_search_data_null);
                        tLvFood.setVisibility(View.GONE);
                    } else {
                        tLvFood.setVisibility(View.VISIBLE);
                        if (listElement.size() < Constants.FOOD_LIST_COUNT) {
                            tLvFood.setPullLoadEnable(false);
                        }

                        tList.clear();
                        tList.addAll(tSearch3);
                        tSearchMoreListViewAdapter.notifyDataSetChanged();
                    }
                    break;

                case TAB_BLOG:
                    if (listElement == null || listElement.size() == 0) {
                        tList.clear();
                        ToastUtil.showToast(SearchActivity.this, R.string.activity_search_data_null);
                        tLvFood.setVisibility(View.GONE);
                    } else {
                        tLvFood.setVisibility(View.VISIBLE);
                        if (listElement.size() < Constants.FOOD_LIST_COUNT) {
                            tLvFood.setPullLoadEnable(false);
                        }

                        tList.clear();
                        tList.addAll(tSearch4);
                        tSearchMoreListViewAdapter.notifyDataSetChanged();
                    }
                    break;

            }
            // Runs after every message, so the loading dialog closes on failure too, and
            // visibility is finally set by whether tList has entries.
            tProgressDialog.dismiss();
            checkNull();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        initView();
    }

    /**
     * Creates the lists and views before any click can reach onClick or getData; pull-to-refresh
     * is off, which is why onRefresh is empty.
     */
    public void initView() {
        initHead();
        MyApplication.getMyApplication().addActivity(this);
        tab_recipe = (RadioButton) findViewById(R.id.search_rb_recipe);
        tab_ingredient = (RadioButton) findViewById(R.id.search_rb_ingredient);
        tab_mofang = (RadioButton) findViewById(R.id.search_rb_mofang);
        tab_blog = (RadioButton) findViewById(R.id.search_rb_blog);
        rg_main = (RadioGroup) findViewById(R.id.search_rg_main);
        tProgressDialog = new ProgressDialog(this);
        tProgressDialog.setMessage("正在加载。。。");
        tTxtTitle.setText(getString(R.string.search_txt_title));
        tEdtSearch = (EditText) findViewById(R.id.search_edt_content);
        tList = new ArrayList<SearchInfo>();
        tSearch1 = new ArrayList<SearchInfo>();
        tSearch2 = new ArrayList<SearchInfo>();
        tSearch3 = new ArrayList<SearchInfo>();
        tSearch4 = new ArrayList<SearchInfo>();
        tLvFood = (MyCustomListView) findViewById(R.id.search_lv_list);
        tLvFood.setOnTouchListener(this);
        tLvFood.setXListViewListener(this);
        tLvFood.setPullLoadEnable(true);
        tLvFood.setPullRefreshEnable(false);

        // tList is still empty here, so the list stays hidden until the first search returns
        // entries.
        checkNull();

        tab_recipe.setOnClickListener(this);
        tab_ingredient.setOnClickListener(this);
        tab_mofang.setOnClickListener(this);
        tab_blog.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog, then fetches and parses the current page for the given tab on a
     * new thread; the thread ends by posting either type or RETURN_FLAG_FAIL to the handler.
     */
    public void getData(final int type) {
        tProgressDialog.show();
        tLvFood.setPullLoadEnable(true);
        new Thread() {
            URL url;

            @Override
            public void run() {
                super.run();
                try {
                    if (type == TAB_RECIPE) {
                        // Example: recipe tab, text "abc", page 2 gives SEARCH_URL +
                        // "recipe/abc/page/2/"; the text is URL-encoded as UTF-8 first.
                        url = new URL(Constants.SEARCH_URL + "recipe/" + URLEncoder.encode(tEdtSearch.getText().toString(), "utf-8") + "/" + "page/" + String.valueOf(page) + "/");
                    } else if (type == TAB_INGREDIENT) {
                        url = new URL(Constants.SEARCH_URL + "ingredient/" + URLEncoder.encode(tEdtSearch.getText().toString(), "utf-8") + "/" + "page/" + String.valueOf(page) + "/");
                    } else if (type == TAB_MOFANG) {
                        url = new URL(Constants.SEARCH_URL + "mofang/" + URLEncoder.encode(tEdtSearch.getText().toString(), "utf-8") + "/" + "page/" + String.valueOf(page) + "/");
                    } else {
                        url = new URL(Constants.SEARCH_URL + "blog/" + URLEncoder.encode(tEdtSearch.getText().toString(), "utf-8") + "/" + "page/" + String.valueOf(page) + "/");
                    }
                    Log.i("SearchActivity", url.toString());

                    // Times out after 5000 ms; a timeout arrives as an IOException and is reported
                    // as -1. A page without the results list leaves listElement null, which the
                    // handler shows as no results.
                    Element divElement = Jsoup.parse(url, 5000).selectFirst("#search_res_list ul");
                    listElement = divElement == null ? null : divElement.getElementsByTag("li");
                    Log.i("SearchActivity", "" + (listElement == null ? 0 : listElement.size()));


                    // With no list found the loop is skipped but type is still posted, and the
                    // handler then reports no results.
                    if (listElement != null) {
                        for (int i = 0; i < listElement.size(); i++) {
                            imgElements = listElement.get(i).getElementsByTag("img");
                            Elements aElements = listElement.get(i).getElementsByTag("h4");
                            Elements detailElements = listElement.get(i).getElementsByClass("subcontent");


                            // An li without its img, linked h4 or subcontent element is skipped.
                            if (imgElements.isEmpty() || aElements.isEmpty() || aElements.get(0).getElementsByTag("a").isEmpty() || detailElements.isEmpty()) {
                                continue;
                            }
                            Element imgElement = imgElements.get(0);
                            Element aElement = aElements.get(0).getElementsByTag("a").get(0);
                            Element detailElement = detailElements.get(0);

                            SearchInfo tFood = new SearchInfo();
                            // The image address comes from the data-src attribute, the link and
                            // title from the first a inside the first h4, and the summary from the
                            // first subcontent element.
                            tFood.setSrc(imgElement.attr("data-src"));
                            tFood.setUrl(aElement.attr("href"));
                            tFood.setTitle(aElement.text());
                            tFood.setContent(detailElement.text());
                            // Appends to the list of the requested tab; any type other than 0 to 2
                            // lands in the blog list.
                            if (type == TAB_RECIPE) {
                                tSearch1.add(tFood);
                            } else if (type == TAB_INGREDIENT) {
                                tSearch2.add(tFood);
                            } else if (type == TAB_MOFANG) {
                                tSearch3.add(tFood);
                            } else {
                                tSearch4.add(tFood);
                            }
                            Log.i("SearchActivity", imgElement.toString() + aElement.attr("href"));
                        }
                    }

                    // The tab number is the message code, so the handler knows which per-tab list
                    // to show.
                    handler.sendEmptyMessage(type);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any IOException, including a bad URL or a timeout, ends the page here and is
                    // sent as a failure.
                    handler.sendEmptyMessage(Constants.RETURN_FLAG_FAIL);
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A search still loading keeps no dialog window after the screen is gone.
        tProgressDialog.dismiss();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Fetches the next page of the tab saved by the last onClick; stopLoadMore runs right after
     * the thread starts, before data arrives, while the dialog covers the wait.
     */
    @Override
    public void onLoadMore() {
        page += 1;
        getData(MyApplication.getMyApplication().getType());
        onLoad();
    }

    public void onLoad() {
        tLvFood.stopLoadMore();
    }

    /**
     * Returning false leaves the touch unconsumed, so the list still scrolls and handles pulls.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * An empty or missing tList hides the list; any entries make it visible.
     */
    public void checkNull() {
        if (tList == null || tList.size() == 0) {
            tLvFood.setVisibility(View.GONE);
        } else {
            tLvFood.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

        // An empty search box only shows a hint; nothing is fetched and the page stays as it was.
        if (TextUtils.isEmpty(tEdtSearch.getText())) {
            ToastUtil.showToast(SearchActivity.this, R.string.activity_search_edt_null);
        } else {
            // A new search starts again at page 1.
            page = 1;
            // Each case clears that tab's list, attaches a fresh adapter built with the tab
            // constant over the shared tList, fetches page 1, and stores the tab for onLoadMore.
            // getData takes the tab as its argument, so storing it afterwards does not affect this
            // first fetch.
            switch (v.getId()) {
                case R.id.search_rb_recipe:
                    tSearch1.clear();
                    tSearchMoreListViewAdapter = new SearchMoreListViewAdapter(SearchActivity.this, tList, TAB_RECIPE);
                    tLvFood.setAdapter(tSearchMoreListViewAdapter);
                    getData(TAB_RECIPE);
                    MyApplication.getMyApplication().setType(TAB_RECIPE);
                    break;
                case R.id.search_rb_ingredient:
                    tSearch2.clear();
                    tSearchMoreListViewAdapter = new SearchMoreListViewAdapter(SearchActivity.this, tList, TAB_INGREDIENT);
                    tLvFood.setAdapter(tSearchMoreListViewAdapter);
                    getData(TAB_INGREDIENT);
                    MyApplication.getMyApplication().setType(TAB_INGREDIENT);
                    break;
                case R.id.search_rb_mofang:
                    tSearch3.clear();
                    tSearchMoreListViewAdapter = new SearchMoreListViewAdapter(SearchActivity.this, tList, TAB_MOFANG);
                    tLvFood.setAdapter(tSearchMoreListViewAdapter);
                    getData(TAB_MOFANG);
                    MyApplication.getMyApplication().setType(TAB_MOFANG);
                    break;
                case R.id.search_rb_blog:
                    tSearch4.clear();
                    tSearchMoreListViewAdapter = new SearchMoreListViewAdapter(SearchActivity.this, tList, TAB_BLOG);
                    tLvFood.setAdapter(tSearchMoreListViewAdapter);
                    getData(TAB_BLOG);
                    MyApplication.getMyApplication().setType(TAB_BLOG);
                    break;
            }
        }
    }
}
