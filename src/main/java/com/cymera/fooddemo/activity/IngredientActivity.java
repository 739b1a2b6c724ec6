/*
 * Shows a list of items scraped from the HTML page at the URL passed in the launch intent, with
 * pull-to-refresh and pull-to-load-more paging. getData fetches and parses the page on a worker
 * thread into tSearchs, then posts LIST_LOAD_REFRESH, LIST_LOAD_MORE or Constants.RETURN_FLAG_FAIL
 * to the handler. On the main thread the handler copies tSearchs into tList, the list the adapter
 * shows, and decides whether more pages may be pulled. The list view's onRefresh and onLoadMore
 * callbacks set page and type before each fetch.
 */
package com.cymera.fooddemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.SearchListViewAdapter;
import com.cymera.fooddemo.widget.MyCustomListView;

import java.io.IOException;
import java.io.Serializable;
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

public class IngredientActivity extends HeadActivity implements View.OnTouchListener,MyCustomListView.IXListViewListener{
    /**
     * tSearchs is written by the worker thread; tList backs the adapter and is only replaced from
     * tSearchs inside the handler on the main thread.
     */
    private ArrayList<SearchInfo> tSearchs,tList;
    private MyCustomListView tLvFood;
    private String url,title;
    SearchListViewAdapter tSearchListViewAdapter;
    private final static int LIST_LOAD_MORE = 0;
    private final static int LIST_LOAD_REFRESH = 1;
    public static SimpleDateFormat mDateFormat=new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Page number appended to url for load-more requests; it is reset to 1 on refresh and
     * incremented before loading, so the first load-more asks for page 2.
     */
    int page = 1;
    int type = LIST_LOAD_REFRESH;
    /**
     * Both are set by the last fetch and read by the handler: a null divElement means the page had
     * no element with id J_list, and imgElements.size() is the number of items found on that page.
     */
    Element divElement;
    Elements imgElements;
    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * the views and the adapter.
     */
    Handler handler = new Handler( ) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LIST_LOAD_REFRESH:
                    // With no J_list block, the no-data toast is shown and the displayed list is
                    // left as it was.
                    if(divElement==null){
                        ToastUtil.showToast(IngredientActivity.this, R.string.activity_search_data_null);
                        break;
                    }
                    // A page with fewer than Constants.FOOD_LIST_COUNT images counts as the last
                    // one, so load-more is turned off until getData turns it on again.
                    if(imgElements.size()<Constants.FOOD_LIST_COUNT){
                        tLvFood.setPullLoadEnable(false);
                    }
                    tList.clear();
                    tList.addAll(tSearchs);
                    tSearchListViewAdapter.notifyDataSetChanged();
                    break;
                case LIST_LOAD_MORE:
                    // 没有列表的一页也是最后一页
                    if(divElement==null||imgElements.size()<Constants.FOOD_LIST_COUNT){
                        tLvFood.setPullLoadEnable(false);
                    }
                    // For a load-more, tSearchs was not cleared, so it holds every page fetched so
                    // far and replaces tList whole.
                    tList.clear();
                    tList.addAll(tSearchs);
                    tSearchListViewAdapter.notifyDataSetChanged();
                    break;
                case Constants.RETURN_FLAG_FAIL:
                    ToastUtil.showToast(IngredientActivity.this, R.string.common_network_error);
                    break;
                default:
                    break;
            }
        }
    };
    public static void launcher(Activity activity, String url, String title){
        Intent intent = new Intent(activity, IngredientActivity.class);
        // The cast picks the putExtra overload that takes a Serializable, which matches the
        // getSerializableExtra reads in initView.
        intent.putExtra("url", (Serializable) url);
        intent.putExtra("title", (Serializable) title);
        activity.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ingredient);
        initView();
    }

    public void initView(){
        initHead();
        title = (String) getIntent().getSerializableExtra("title");
        url = (String) getIntent().getSerializableExtra("url");
        tTxtTitle.setText(title);
        tLvFood = (MyCustomListView) findViewById(R.id.ingredient_lv_list);
        tSearchs = new ArrayList<SearchInfo>();
        tList = new ArrayList<SearchInfo>();
        tLvFood.setOnTouchListener(this);
        tLvFood.setXListViewListener(this);
        tLvFood.setPullLoadEnable(false);
        tLvFood.setPullRefreshEnable(true);
        // The fetch starts before the adapter exists; the handler's message can only run on the
        // main thread after initView returns, and by then the adapter has been set.
        getData(LIST_LOAD_REFRESH);
        tSearchListViewAdapter = new SearchListViewAdapter(this,tList);
        tLvFood.setAdapter(tSearchListViewAdapter);

    }

    // Fetches the list page in the background, parses the "J_list" block and posts the result type to the handler
    public void getData(final int type){
        tLvFood.setPullLoadEnable(true);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try{
                    // With no url, nothing is fetched and no message is sent, so the list stays
                    // empty.
                    if(url!=null){
                        URL content_url = null;
                        // A refresh empties tSearchs and loads url itself; a load-more keeps
                        // earlier items and loads url followed by the page number and a slash, so
                        // page 2 is url + "2/".
                        if(type==LIST_LOAD_REFRESH) {
                            tSearchs.clear();
                            content_url = new URL(url);
                        }else if(type==LIST_LOAD_MORE){
                            content_url = new URL(url + String.valueOf(page) + "/" );
                        }
                        Log.i("SearchActivity", url.toString());
                        // Blocks for up to 5000 ms; network errors and a malformed URL both
                        // surface as IOException and end in the fail message.
                        Document document = Jsoup.parse(content_url, 5000);
                        divElement = document.getElementById("J_list");
                        if(divElement!=null){
                            // getAllElements includes divElement itself at index 0, so index 1 is
                            // its first descendant; images and h4 titles come from that
                            // descendant, and summaries with class subcontent come from the whole
                            // block.
                            Elements listElement = divElement.getAllElements();
                            imgElements = listElement.get(1).getElementsByTag("img");
                            Elements aElements = listElement.get(1).getElementsByTag( "h4");
                            Elements detailElements = listElement.get(0).getElementsByClass("subcontent");
                            Log.i("MainActivity1",listElement.toString());
                            // The i-th image, h4 and subcontent element describe the same item, so
                            // the h4 and subcontent lists must have at least as many entries as
                            // there are images, and each h4 must hold a link.
                            for (int i = 0; i < imgElements.size(); i++) {
                                Element imgElement = imgElements.get(i);
                                Element aElement = aElements.get(i).getElementsByTag( "a" ).get(0);
                                Element detailElement = detailElements.get(i);
                                SearchInfo tFood = new SearchInfo();
                                // The image address comes from data-src, the title from the
                                // image's alt text and the link from the anchor inside the h4.
                                tFood.setSrc(imgElement.attr("data-src"));
                                tFood.setUrl(aElement.attr("href"));
                                tFood.setTitle(imgElement.attr("alt"));
                                tFood.setContent(detailElement.text());
                                tSearchs.add(tFood);
                                Log.i("MainActivity3", imgElement.toString() + aElement.attr("href"));
                            }
                        }
                        // Sent even when J_list is missing, so the handler can report no data or
                        // mark the last page.
                        handler.sendEmptyMessage( type );
                    }
                }catch (IOException e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(Constants.RETURN_FLAG_FAIL);
                }
            }
        }.start();
    }

    /**
     * Ends both the refresh and the load-more indicators and stamps the header with the current
     * time.
     */
    public void onLoad() {
        tLvFood.stopLoadMore();
        tLvFood.stopRefresh();
        tLvFood.setRefreshTime( getCurrentTime(System.currentTimeMillis()));
    }

    @Override
    public void onRefresh() {
        page = 1;
        this.type = LIST_LOAD_REFRESH;
        getData( this.type);
        onLoad();
    }

    @Override
    public void onLoadMore() {
        page++;
        this.type = LIST_LOAD_MORE;
        getData( this.type );
        onLoad();
    }
    /**
     * Formats a millisecond timestamp with mDateFormat as month-day hour:minute; a time of 0 gives
     * an empty string.
     */
    public static String getCurrentTime(long time){
        if(0 == time){
            return "";
        }
        return mDateFormat.format(new Date(time));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the list view still gets and handles every touch.
        return false;
    }

}
