/*
 * Shows one recipe. It takes a title, page URL and image source from the launching intent, then
 * downloads and parses the page with Jsoup on a background thread to fill two lists: ingredient
 * tips and recipe steps. The worker fills tTips, tContents and the speech text builder sb, then
 * posts RETURN_FLAG_SUCCESS or RETURN_FLAG_FAIL to handler. On the main thread, handler binds both
 * adapters and closes the progress dialog. A toggle button animates a row of action buttons, and
 * every action needs a stored user id or else opens LoginActivity. The actions save favorites or
 * likes through SugarRecord, share the link, reload the page, or read sb aloud in chunks, with
 * onSpeechFinish starting each next chunk.
 */
package com.cymera.fooddemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.cymera.fooddemo.MyApplication;
import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.DetailListViewAdapter;
import com.cymera.fooddemo.adapter.TipListViewAdapter;
import com.cymera.fooddemo.model.FavoriteInfo;
import com.cymera.fooddemo.model.LikeInfo;
import com.orm.SugarRecord;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import fennolix.administrator.com.library.animation.MyAnimations;
import fennolix.administrator.com.library.api.Constants;
import fennolix.administrator.com.library.model.DetailInfo;
import fennolix.administrator.com.library.model.TipInfo;
import fennolix.administrator.com.library.utils.ToastUtil;
import fennolix.administrator.com.library.widget.MyListView;

/**
 * The superclass chain supplies speechSynthesizer, tTxtTitle and initHead, since none of them is
 * declared here, and this class overrides the synthesizer callbacks.
 */
public class FoodDetailActivity extends BaseActivity {
    private MyListView tLvTips;
    private MyListView tLvContent;
    private TextView tTxtDetailTitle;
    /**
     * 分标题数组
     */
    private String[] tips = {"主料", "辅料", "厨具"};

    /**
     * getData's worker thread clears and refills both lists, and they are handed to new adapters
     * only once handler receives the result message.
     */
    private ArrayList<TipInfo> tTips;
    private ArrayList<DetailInfo> tContents;
    private String title;
    private String url;
    /**
     * initView replaces the empty default with the intent's src extra, and the favorite, like,
     * share and send actions run only when it is non-empty.
     */
    private String src = "";

    private TipListViewAdapter tTipListViewAdapter;
    private DetailListViewAdapter tDetailListViewAdapter;
    private ProgressDialog tProgressDialog;

    private RelativeLayout composerButtonsWrapper;
    private ImageView composerButtonsShowHideButtonIcon;
    private RelativeLayout composerButtonsShowHideButton;
    private ImageButton BtnImgFavorite;
    private ImageButton BtnImgShare;
    private ImageButton BtnImgComment;
    /**
     * Starts false, so the first tap on the toggle shows the buttons.
     */
    private boolean areButtonsShowing;

    /**
     * Holds the whole text to read, built from sb with bullets and whitespace removed; speakIndex
     * counts the chunks already handed to the synthesizer, and speakChunk is the last one sent.
     */
    private String speakText;
    private String speakChunk;
    private int speakIndex;
    private SharedPreferences mSharedPreferences;
    /**
     * Read once in initView; an empty value sends every action button to LoginActivity, and a
     * login made later is not picked up until this screen is created again.
     */
    private String mUserId;


    /**
     * The layout must be set before initView, because initView looks up the title and list views
     * by id and getData needs them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail);
        initView();
        initBase();
    }

    public void initView() {
        initHead();
        MyApplication.getMyApplication().addActivity(this);
        mSharedPreferences = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        mUserId = mSharedPreferences.getString("userId", "");
        tTips = new ArrayList<TipInfo>();
        tContents = new ArrayList<DetailInfo>();
        // The extras are read with getSerializableExtra because launcher stores them as
        // Serializable; an absent extra yields null.
        title = (String) getIntent().getSerializableExtra("title");
        url = (String) getIntent().getSerializableExtra("url");
        src = (String) getIntent().getSerializableExtra("src");
        tTxtTitle.setText(title);
        tTxtDetailTitle = (TextView) findViewById(R.id.food_detail_txt_title);
        tTxtDetailTitle.setText(title);
        tLvTips = (MyListView) findViewById(R.id.food_detail_lv_tips);
        tLvContent = (MyListView) findViewById(R.id.food_detail_lv_content);
        // The first load starts before the action buttons are wired; the reload action calls the
        // same method again.
        getData();

        composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
        composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
        BtnImgFavorite = (ImageButton) findViewById(R.id.composer_button_favorite);
        BtnImgShare = (ImageButton) findViewById(R.id.composer_button_share);
        BtnImgComment = (ImageButton) findViewById(R.id.composer_button_comment);

        // When hidden, rotates the icon from 0 to -270 and animates the wrapper in; when shown,
        // reverses both; then flips areButtonsShowing so the next tap does the opposite.
        composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!areButtonsShowing) {
                    composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(0, -270, 300));
                    MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
                    composerButtonsWrapper.setVisibility(View.VISIBLE);
                } else {
                    composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(-270, 0, 300));
                    MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
                    composerButtonsWrapper.setVisibility(View.GONE);
                }
                areButtonsShowing = !areButtonsShowing;
            }
        });

        // Each wrapper child gets a listener keyed by its child index, so child order maps to
        // action: 0 saves a favorite, 1 shares, 2 reloads, 3 saves a like, 4 reads aloud, 5 sends.
        for (int i = 0, len = composerButtonsWrapper.getChildCount(); i < len; i++) {
            final int position = i;
            composerButtonsWrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty user id skips the whole switch and opens LoginActivity
                    // instead.
                    if (null != mUserId && !mUserId.equals("")) {
                        switch (position) {
                            case 0:
                                if (src != "" && !src.equals("")) {
                                    // Looks for an existing favorite with this user, title and
                                    // URL, so a repeat tap shows the same toast without saving a
                                    // duplicate row.
                                    List<FavoriteInfo> tFavorites = SugarRecord.findWithQuery(FavoriteInfo.class, "select * from favorite_info where user_id= ? and title = ? and url = ?", mUserId, title, url);
                                    if (tFavorites != null && tFavorites.size() > 0) {
                                        ToastUtil.showToast(FoodDetailActivity.this, R.string.food_detail_favorite);
                                    } else {
                                        FavoriteInfo tFavoriteInfo = new FavoriteInfo();
                                        tFavoriteInfo.setTitle(title);
                                        tFavoriteInfo.setUrl(url);
                                        tFavoriteInfo.setSrc(src);
                                        tFavoriteInfo.setUserId(mUserId);
                                        tFavoriteInfo.setType(Constants.MOFANG_FOOD_TYPE);
                                        tFavoriteInfo.save();
                                        ToastUtil.showToast(FoodDetailActivity.this, R.string.food_detail_favorite);
                                    }
                                } else {
                                    ToastUtil.showToast(FoodDetailActivity.this, R.string.common_network_error);
                                }
                                break;
                            case 1:
                                if (src != "" && !src.equals("")) {
                                    // Sends the title and page URL as plain text through the
                                    // system chooser; case 5 builds the same intent and differs
                                    // only in the chooser title and toast.
                                    Intent mIntent = new Intent(Intent.ACTION_SEND);
                                    mIntent.setType("text/plain");//纯文本
                                    mIntent.putExtra(Intent.EXTRA_SUBJECT, "家有美食之" + title + ",链接地址：" + url);
                                    mIntent.putExtra(Intent.EXTRA_TEXT, "家有美食之" + title + ",链接地址：" + url);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(Intent.createChooser(mIntent, getResources().getString(R.string.food_detail_share_friend)));
                                    ToastUtil.showToast(FoodDetailActivity.this, R.string.food_detail_share);
                                } else {
                                    ToastUtil.showToast(FoodDetailActivity.this, R.string.common_network_error);
                                }
                                break;
                            case 2:
                                // Reloading clears both lists and sb and fetches the page again,
                                // with a new progress dialog.
                                getData();
                                break;
                            case 3:
                                if (src != "" && !src.equals("")) {
                                    // Same duplicate check and save as the favorite case, but
                                    // against like_info and LikeInfo.
                                    List<LikeInfo> tLikes = SugarRecord.findWithQuery(LikeInfo.class, "select * from like_info where user_id= ? and title = ? and url = ?", mUserId, title, url);
                                    if (tLikes != null && tLikes.size() > 0) {
                                        ToastUtil.showToast(FoodDetailActivity.this, R.string.food_detail_like);
                                    } else {
                                        LikeInfo tLikeInfo = new LikeInfo();
                                        tLikeInfo.setTitle(title);
                                        tLikeInfo.setUrl(url);
                                        tLikeInfo.setSrc(src);
                                        tLikeInfo.setUserId(mUserId);
                                        tLikeInfo.setType(Constants.MOFANG_FOOD_TYPE);
                                        tLikeInfo.save();
                                        ToastUtil.showToast(FoodDetailActivity.this, R.string.food_detail_like);
                                    }
                                } else {
                                    ToastUtil.showToast(FoodDetailActivity.this, R.string.common_network_error);
                                }
                                break;
                            case 4:
                                // Strips bullet characters and then all whitespace from the text
                                // gathered by getData, so the synthesizer gets one continuous
                                // string.
                                speakText = sb.toString().replaceAll("•", "");
                                speakText = speakText.replaceAll("\\s*", "");
                                System.out.println("sb:" + sb.toString());
                                System.out.println(speakText);
                                // 合成并播放，过长的文本分段朗读
                                int ret;
                                // Longer text starts with its first chunk only, and speakIndex is
                                // set to 1 so onSpeechFinish continues at offset
                                // SPEECH_TEXT_LENGTH; shorter text is sent whole and speakIndex
                                // plays no part.
                                if (speakText.length() > Constants.SPEECH_TEXT_LENGTH) {
                                    speakIndex = 1;
                                    speakChunk = speakText.substring(0, Constants.SPEECH_TEXT_LENGTH);
                                    ret = speechSynthesizer.speak(speakChunk);
                                    System.out.println("str1:" + speakChunk);
                                } else {
                                    ret = speechSynthesizer.speak(speakText);
                                }

                                // A non-zero return means speak failed; the error is logged and
                                // the speak button stays clickable.
                                if (ret != 0) {
                                    logError(errorCodeAndDescription(ret));
                                } else {
                                    // The speak button stays disabled while speech plays and is
                                    // re-enabled in onSpeechFinish after the last chunk.
                                    BtnImgComment.setClickable(false);
                                }
                                break;
                            case 5:
                                if (src != "" && !src.equals("")) {
                                    Intent mIntent = new Intent(Intent.ACTION_SEND);
                                    mIntent.setType("text/plain");//纯文本
                                    mIntent.putExtra(Intent.EXTRA_SUBJECT, "家有美食之" + title + ",链接地址：" + url);
                                    mIntent.putExtra(Intent.EXTRA_TEXT, "家有美食之" + title + ",链接地址：" + url);
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(Intent.createChooser(mIntent, getResources().getString(R.string.food_detail_send_friend)));
                                    ToastUtil.showToast(FoodDetailActivity.this, R.string.food_detail_send);
                                } else {
                                    ToastUtil.showToast(FoodDetailActivity.this, R.string.common_network_error);
                                }
                                break;
                        }
                    } else {
                        Intent mIntent = new Intent(FoodDetailActivity.this, LoginActivity.class);
                        startActivity(mIntent);
                    }
                }
            });
        }
        // Spins the toggle button once, from 0 to 360, as the screen opens.
        composerButtonsShowHideButton.startAnimation(MyAnimations.getRotateAnimation(0, 360, 200));
    }

    /**
     * Resets both lists and restarts sb with the title. Only when url is set does it show a
     * progress dialog and parse the page on a new thread; with a null url nothing is fetched, no
     * message is posted and the lists get no adapter.
     */
    public void getData() {
        tTips.clear();
        tContents.clear();
        sb = new StringBuilder();
        sb.append(title);
        if (url != null) {
            tProgressDialog = new ProgressDialog(this);
            tProgressDialog.setMessage("正在加载。。。");
            tProgressDialog.show();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        URL mUrl = new URL(FoodDetailActivity.this.url);
                        Log.i("FoodDetailActivity", FoodDetailActivity.this.url.toString());
                        // Jsoup fetches and parses the page with a 5000 ms timeout; a timeout or
                        // network failure throws IOException, which posts RETURN_FLAG_FAIL.
                        Document mDocument = Jsoup.parse(mUrl, 5000);
                        //标签
                        Elements mElements = mDocument.getElementsByClass("recipeCategory_sub_R");
                        //如果有标签
                        if (mElements != null && mElements.size() != 0) {
                            // Up to three category elements, paired with 主料, 辅料 and 厨具 in
                            // order.
                            for (int i = 0; i < Math.min(3, mElements.size()); i++) {
                                TipInfo tipInfo = new TipInfo();
                                tipInfo.setTitle(tips[i]);
                                // getAllElements() lists the element itself first, so get(0) is
                                // the category element and text() is all of its text; for example,
                                // two category elements give only the 主料 and 辅料 tips.
                                tipInfo.setContent(mElements.get(i).getAllElements().get(0).text());
                                tTips.add(tipInfo);
                                sb.append(tips[i]).append(mElements.get(i).getAllElements().get(0).text());
                            }
                        } else {
                            //如果无标签
                            for (int i = 0; i < 3; i++) {
                                TipInfo tipInfo = new TipInfo();
                                tipInfo.setTitle(tips[i]);
                                tipInfo.setContent(getString(R.string.food_detail_noData));
                                tTips.add(tipInfo);
                                sb.append(tips[i]).append( getString(R.string.food_detail_noData));
                            }
                        }
                        // A fixed resource string separates the tips from the step texts in the
                        // spoken text.
                        sb.append(getString(R.string.activity_food_detail_txt));
                        //步骤
                        Elements mElementList = mDocument.getElementsByClass("recipeStep");
                        // Only the first recipeStep block is used; a recipe without one has no steps.
                        if (mElementList.size() > 0) {
                            // getAllElements() starts with the element itself, so mList.get(0) is
                            // the first recipeStep block and the image and word searches stay
                            // inside it.
                            List<Element> mList = mElementList.get(0).getAllElements();

                            imgElements = mList.get(0).getElementsByClass("recipeStep_img");
                            Elements mTextList = mList.get(0).getElementsByClass("recipeStep_word");

                            // Images and step texts are paired by index; a step without a picture
                            // shows its text alone.
                            for (int i = 0; i < Math.min(imgElements.size(), mTextList.size()); i++) {
                                // The loop stops at the shorter list: for example, 6
                                // recipeStep_img blocks and 5 recipeStep_word blocks give 5 steps.
                                Elements imgList = imgElements.get(i).getElementsByTag("img");
                                Element mImgElement = imgList.first();
                                Element mTextElement = mTextList.get(i);
                                DetailInfo detailInfo = new DetailInfo();
                                detailInfo.setSrc(mImgElement == null ? "" : mImgElement.attr("src"));
                                detailInfo.setContent(mTextElement.text());
                                tContents.add(detailInfo);
                                sb.append(mTextElement.text());
                            }
                        }
                        // Posted only after the lists and sb are fully filled, so handler reads
                        // them complete.
                        handler.sendEmptyMessage(Constants.RETURN_FLAG_SUCCESS);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Failure still reaches handler, which binds whatever the lists already
                        // hold and adds the network error toast.
                        handler.sendEmptyMessage(Constants.RETURN_FLAG_FAIL);
                    }
                }
            }.start();
        }
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there and may
     * touch views. It rebuilds both adapters for any message, adds a toast only for
     * RETURN_FLAG_FAIL, and dismisses the dialog only if it is still showing.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tDetailListViewAdapter = new DetailListViewAdapter(FoodDetailActivity.this, tContents);
            tLvContent.setAdapter(tDetailListViewAdapter);
            tTipListViewAdapter = new TipListViewAdapter(FoodDetailActivity.this, tTips);
            tLvTips.setAdapter(tTipListViewAdapter);
            switch (msg.what) {
                case Constants.RETURN_FLAG_FAIL:
                    ToastUtil.showToast(FoodDetailActivity.this, R.string.common_network_error);
                    break;
            }
            if (null != tProgressDialog && tProgressDialog.isShowing()) {
                tProgressDialog.dismiss();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Text for the read-aloud action: the title, each tip title with its content, a separator
     * string and the step texts, in the order getData appends them.
     */
    private StringBuilder sb;
    /**
     * getData sets this to the recipeStep_img blocks of the page it last parsed.
     */
    Elements imgElements;

    /**
     * 跳转到食物详情页面
     *
     * @param activity 当前页面
     * @param url      食谱链接
     */
    public static void launcher(Activity activity, String url, String title, String src) {
        Intent mIntent = new Intent(activity, FoodDetailActivity.class);
        // The casts select the Serializable overload of putExtra, matching the
        // getSerializableExtra reads in initView.
        mIntent.putExtra("url", (Serializable) url);
        mIntent.putExtra("title", (Serializable) title);
        mIntent.putExtra("src", (Serializable) src);
        activity.startActivity(mIntent);
    }

    /**
     * The callbacks from here through onSynthesizeFinish are empty; onSpeechFinish alone drives
     * chunked reading and re-enables the button.
     */
    @Override
    public void onStartWorking(SpeechSynthesizer speechSynthesizer) {

    }

    @Override
    public void onSpeechStart(SpeechSynthesizer speechSynthesizer) {

    }

    @Override
    public void onNewDataArrive(SpeechSynthesizer speechSynthesizer, byte[] bytes, boolean b) {

    }

    @Override
    public void onBufferProgressChanged(SpeechSynthesizer speechSynthesizer, int i) {

    }

    @Override
    public void onSpeechProgressChanged(SpeechSynthesizer speechSynthesizer, int i) {

    }

    @Override
    public void onSpeechPause(SpeechSynthesizer speechSynthesizer) {

    }

    @Override
    public void onSpeechResume(SpeechSynthesizer speechSynthesizer) {

    }

    @Override
    public void onCancel(SpeechSynthesizer speechSynthesizer) {

    }

    @Override
    public void onSynthesizeFinish(SpeechSynthesizer speechSynthesizer) {

    }

    @Override
    public void onSpeechFinish(SpeechSynthesizer speechSynthesizer) {
        // Stays disabled while a chunk is left to speak.
        BtnImgComment.setClickable(speakText.length() <= Constants.SPEECH_TEXT_LENGTH || speakIndex * Constants.SPEECH_TEXT_LENGTH >= speakText.length());
        // Continues chunked speech after each chunk finishes. Chunks cover [i*512, (i+1)*512)
        // and the last one runs to the end. For example, with a length of 1100, chunk 1 is
        // 512..1023 and chunk 2 (index == 1100/512 == 2) is 1024..1099.
        if (speakText.length() > Constants.SPEECH_TEXT_LENGTH && speakIndex < speakText.length() / Constants.SPEECH_TEXT_LENGTH + 1) {
            if (speakIndex == speakText.length() / Constants.SPEECH_TEXT_LENGTH) {
                speakChunk = speakText.substring(speakIndex * Constants.SPEECH_TEXT_LENGTH, speakText.length());
                speechSynthesizer.speak(speakChunk);
                System.out.println("str1:" + speakIndex + speakChunk);
            } else {
                speakChunk = speakText.substring(speakIndex * Constants.SPEECH_TEXT_LENGTH, (speakIndex + 1) * Constants.SPEECH_TEXT_LENGTH);
                speechSynthesizer.speak(speakChunk);
                System.out.println("str1:" + speakIndex + speakChunk);
            }
            // Advanced after each speak, so the next finish callback computes the following offset
            // and, once it passes the end, makes the button clickable again.
            speakIndex++;
        }
    }

    @Override
    public void onError(SpeechSynthesizer speechSynthesizer, SpeechError speechError) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops speech so reading does not go on after the screen is closed.
        speechSynthesizer.cancel();
        // A page still loading keeps no dialog window after the screen is gone.
        if (tProgressDialog != null) {
            tProgressDialog.dismiss();
        }
    }
}
