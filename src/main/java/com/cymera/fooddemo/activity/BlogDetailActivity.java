/*
 * Shows one article fetched from a web page, using the url, title, src and type passed in the
 * intent. getData downloads and parses the page on a worker thread into pElements and
 * imageElements. The handler then builds the layout on the main thread through addLayoutParams,
 * which also appends each paragraph's text to sb. A fan of composer buttons gives logged-in users
 * saved favorite and like rows, share and send choosers, a reload, and speech of sb.
 * onSpeechFinish continues the speech piece by piece using the shared speakText and speakIndex.
 */
package com.cymera.fooddemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.cymera.fooddemo.MyApplication;
import com.cymera.fooddemo.R;
import com.cymera.fooddemo.model.FavoriteInfo;
import com.cymera.fooddemo.model.LikeInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.orm.SugarRecord;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import fennolix.administrator.com.library.animation.MyAnimations;
import fennolix.administrator.com.library.api.Constants;
import fennolix.administrator.com.library.utils.ToastUtil;

/**
 * speechSynthesizer, tTxtTitle, initHead, initBase and errorCodeAndDescription are not declared
 * here, so they are inherited from BaseActivity.
 */
public class BlogDetailActivity extends BaseActivity {
    private ProgressDialog tProgressDialog;
    /**
     * src starts as an empty string, and every action that needs it shows a network-error toast
     * while it is empty.
     */
    private String url,title,src = "";
    private Element bodyElement;
    /**
     * type chooses the parsing path in getData and is stored with favorites and likes; speakIndex
     * is the number of the next piece onSpeechFinish speaks.
     */
    private int type,speakIndex;
    private TextView tTxtBlogTitle;
    /**
     * pElements and imageElements are written on the loader thread before the success message is
     * sent, and read afterwards on the main thread by the handler and addLayoutParams.
     */
    Elements pElements,imageElements,h1Element,liElements;
    private LinearLayout mLly;
    /**
     * Starts each load with the speech intro string, then gets every paragraph added to the
     * layout, so case 4 speaks exactly what was last shown.
     */
    private StringBuilder sb;
    private String speakChunk,speakText;
    private RelativeLayout composerButtonsShowHideButton;
    private RelativeLayout composerButtonsWrapper;
    private ImageButton BtnImgFavorite,BtnImgShare,BtnImgComment;
    /**
     * False at start, so the first tap on the show/hide button opens the fan.
     */
    private boolean areButtonsShowing;
    private SharedPreferences mSharedPreferences;
    private ImageView composerButtonsShowHideButtonIcon;
    /**
     * Read only once in initView, so a login made after this screen opened is not seen until the
     * activity is created again; an empty value sends every composer tap to LoginActivity.
     */
    private String mUserId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up its views.
        setContentView(R.layout.activity_blog_detail);
        initView();
        initBase();
    }

    public void initView(){
        initHead();
        MyApplication.getMyApplication().addActivity(this);
        mSharedPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        mUserId = mSharedPreferences.getString("userId", "");

        MyApplication.getMyApplication().addActivity(this);
        tTxtBlogTitle= (TextView) findViewById(R.id.blog_detail_txt_title);

        // The extras are read with the same keys and types launcher writes; type is unboxed to
        // int, so an intent lacking "type" cannot be handled here.
        title= (String) getIntent().getSerializableExtra("title");
        url= (String) getIntent().getSerializableExtra("url");
        src= (String) getIntent().getSerializableExtra("src");
        type= (Integer) getIntent().getSerializableExtra("type");

        tTxtTitle.setText(title);
        tTxtBlogTitle.setText(title);
        // The load is asynchronous, so the composer buttons work before the page arrives, when sb
        // still holds only the intro.
        getData();

        composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
        composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
        BtnImgFavorite= (ImageButton) findViewById(R.id.composer_button_favorite);
        BtnImgShare= (ImageButton) findViewById(R.id.composer_button_share);
        BtnImgComment= (ImageButton) findViewById(R.id.composer_button_comment);
        composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!areButtonsShowing) {
                    // Opening turns the icon to -270 degrees over 300 ms; closing on the other
                    // branch turns it back to 0.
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
        // Each child of the wrapper gets a listener keyed by its index, so the child order in the
        // layout fixes the actions: 0 favorite, 1 share, 2 reload, 3 like, 4 speak, 5 send.
        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
            final int position = i;
            composerButtonsWrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Without a stored user id every button opens the login screen instead of its
                    // action.
                    if(mUserId!=null&&!mUserId.equals("")){
                        switch (position) {
                            case 0:
                                if (src == ""||src.equals("")) {
                                    ToastUtil.showToast(BlogDetailActivity.this, R.string.common_network_error);
                                    break;
                                }
//                                1.先查询是否已被收藏（根据userId,title,url）
                                List<FavoriteInfo> baseInfo = SugarRecord.findWithQuery
                                        (FavoriteInfo.class, "select * from favorite_info where user_id= ? and title = ? and url = ?",
                                                mUserId,title,url);
                                // A row with the same user, title and url means the article is
                                // already saved, so no duplicate row is written; both branches
                                // show the same toast.
                                if (baseInfo != null && baseInfo.size() > 0) {
                                    ToastUtil.showToast(BlogDetailActivity.this, R.string.food_detail_favorite);
                                    break;
                                } else {
                                    // The saved row keeps the four values launcher takes, plus the
                                    // user id.
                                    FavoriteInfo node = new FavoriteInfo();
                                    node.setTitle(title);
                                    node.setUrl(url);
                                    node.setSrc(src);
                                    node.setUserId(mUserId);
                                    node.setType(type);
                                    node.save();
                                    ToastUtil.showToast(BlogDetailActivity.this, R.string.food_detail_favorite);
                                    break;
                                }

                            case 1:
                                if (src == ""||src.equals("")) {
                                    ToastUtil.showToast(BlogDetailActivity.this, R.string.common_network_error);
                                    break;
                                }
                                // The shared text is the title and url after a fixed prefix; the
                                // toast shows right after the chooser opens, whether or not a
                                // target is picked.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, "家有美食之" + title+",链接地址："+url);
                                intent.putExtra(Intent.EXTRA_TEXT, "家有美食之" + title+",链接地址："+url);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(intent, getResources()
                                        .getString(R.string.food_detail_share_friend)));
                                ToastUtil.showToast(BlogDetailActivity.this, R.string.food_detail_share);
                                break;
                            case 2:
                                // Reloads: getData clears the layout and restarts sb before
                                // fetching again.
                                getData();
                                break;
                            case 3:
                                if (src == ""||src.equals("")) {
                                    ToastUtil.showToast(BlogDetailActivity.this, R.string.common_network_error);
                                    break;
                                }
                                //                                1.先查询是否已点赞（根据userId,title,url）
                                List<LikeInfo> likeInfo = SugarRecord.findWithQuery
                                        (LikeInfo.class, "select * from like_info where user_id= ? and title = ? and url = ?",
                                                mUserId,title,url);
                                // Same duplicate check as favorites, against like_info.
                                if (likeInfo != null && likeInfo.size() > 0) {
                                    ToastUtil.showToast(BlogDetailActivity.this, R.string.food_detail_like);
                                    break;
                                } else {
                                    LikeInfo node = new LikeInfo();
                                    node.setTitle(title);
                                    node.setUrl(url);
                                    node.setSrc(src);
                                    node.setUserId(mUserId);
                                    node.setType(type);
                                    node.save();
                                    ToastUtil.showToast(BlogDetailActivity.this, R.string.food_detail_like);
                                    break;
                                }

                            case 4:
                                // Bullets and then all whitespace are removed, so the length check
                                // and piece boundaries count only the remaining characters.
                                speakText = sb.toString().replaceAll("•", "");
                                speakText = speakText.replaceAll("\\s*", "");
                                System.out.println("sb:" + sb.toString());
                                System.out.println(speakText);
                                int ret;
                                // Text longer than 512 characters is spoken in pieces. The first
                                // piece is characters 0 to 511; onSpeechFinish speaks the rest,
                                // with speakIndex counting the next piece. For example, 1200
                                // characters give pieces 512 to 1023 and then 1024 to the end.
                                if (speakText.length() > Constants.SPEECH_TEXT_LENGTH) {
                                    // Piece 0 is being spoken now, so the next one onSpeechFinish
                                    // speaks is piece 1.
                                    speakIndex = 1;
                                    speakChunk = speakText.substring(0, Constants.SPEECH_TEXT_LENGTH);
                                    ret = speechSynthesizer.speak(speakChunk);
                                    System.out.println("str1:" + speakChunk);
                                } else {
                                    ret = speechSynthesizer.speak(speakText);
                                }
                                if (ret != 0) {
                                    logError(errorCodeAndDescription(ret));
                                    break;
                                }
                                // Stays unclickable until onSpeechFinish finds no piece left.
                                BtnImgComment.setClickable(false);
                                break;
                            // Same as share apart from the chooser title and toast text.
                            case 5:
                                if (src == ""||src.equals("")) {
                                    ToastUtil.showToast(BlogDetailActivity.this, R.string.common_network_error);
                                    break;
                                }
                                Intent i = new Intent(Intent.ACTION_SEND);
                                i.setType("text/plain");
                                i.putExtra(Intent.EXTRA_SUBJECT, "家有美食之" + title+",链接地址："+url);
                                i.putExtra(Intent.EXTRA_TEXT, "家有美食之" + title+",链接地址："+url);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(i, getResources()
                                        .getString(R.string.food_detail_send_friend)));
                                ToastUtil.showToast(BlogDetailActivity.this, R.string.food_detail_send);
                                break;
                        }
                    }else{
                        Intent intent = new Intent(BlogDetailActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
        // One full turn of the show/hide button in 200 ms when the screen opens.
        composerButtonsShowHideButton.startAnimation(MyAnimations.getRotateAnimation(0, 360, 200));
    }

    /**
     * Puts the extras under the keys initView reads; url must not be null, since it is logged with
     * toString.
     */
    public static void launcher(Activity activity, String url,String title,String src,int type) {
        Intent intent = new Intent(activity,BlogDetailActivity.class);
        intent.putExtra("url", (Serializable) url);
        intent.putExtra("title", (Serializable) title);
        intent.putExtra("src", (Serializable) src);
        intent.putExtra("type",Integer.valueOf(type));
        activity.startActivity(intent);
        Log.i("ArticleBody",
                url.toString());
    }


    /**
     * 取得网页及详情
     */

    public void getData(){
        // Clearing the views and restarting sb keeps a reload from doubling the content or the
        // speech text.
        mLly= (LinearLayout) findViewById(R.id.article_detail_lly_layout);
        mLly.removeAllViews();
        sb=new StringBuilder();
        sb.append(getString(R.string.activity_blog_detail_speech));
        // With no url extra nothing is fetched and no dialog is shown.
        if (getIntent().getSerializableExtra("url")!=null){
            tProgressDialog=new ProgressDialog(this);
            tProgressDialog.setMessage("正在加载。。。");
            tProgressDialog.show();
              new Thread(){
                  @Override
                  public void run() {
                      super.run();
                      Document document = null;
                      try {
                          // The download and parse run on a background thread with a 5000 ms
                          // timeout, and the result goes back through the handler. A page
                          // without the expected element reaches the -1 branch as well.
                          document = Jsoup.parse(new URL(url), 5000);
                          // bodyElement is kept only for logging.
                          bodyElement=document.body();
                          Log.i("bodyElement",""+bodyElement);
                          // Type 0 pages keep their content in the first "main" element; other
                          // pages are read from "blog_message", or from "main" when they have none.
                          if(type==Constants.HEALTH_BLOG_TYPE){
                              Elements detailElement =document.getElementsByClass("main");
                              // get(0) throws IndexOutOfBoundsException when no element has the
                              // class, which the catch below turns into the failure message.
                              pElements=detailElement.get(0).getElementsByTag("P");
                              imageElements=detailElement.get(0).getElementsByTag("IMG");
                              Log.i("detailElement",""+pElements);
                          }else{
                              if(document.getElementsByClass("blog_message").size()>0){
                                  Elements detailElement =document.getElementsByClass("blog_message");
                                  pElements=detailElement.get(0).getElementsByTag("p");
                                  imageElements=detailElement.get(0).getElementsByTag("img");
                              }else{
                                  Elements detailElement =document.getElementsByClass("main");
                                  pElements=detailElement.get(0).getElementsByTag("p");
                                  imageElements=detailElement.get(0).getElementsByTag("img");
                              }
                          }
                          Log.i("ArticleBody",
                                  bodyElement.toString());
                          // The elements are assigned before this send, so the handler sees them
                          // filled.
                          handler.sendEmptyMessage(Constants.RETURN_FLAG_SUCCESS);
                      } catch (IOException | IndexOutOfBoundsException e) {
                          e.printStackTrace();
                          handler.sendEmptyMessage(Constants.RETURN_FLAG_FAIL);
                      }
                  }
              }.start();
		}
    }

    /**
     * 加入图文布局
     * @param pi
     */
    public void addLayoutParams(int mi,int pi){
        // Adds up to three paragraphs starting at pi, stopping at the end of the list; with 10
        // paragraphs and pi = 9 only paragraph 9 is added.
        for(int i=pi;i<(pElements.size()>(pi+3)?(pi+3):pElements.size());i++){
            Element pElement=pElements.get(i);
            TextView textView=new TextView(BlogDetailActivity.this);
            textView.setText(pElement.text());
            sb.append(textView.getText());
            mLly.addView(textView);
        }

        // Adds at most one image, the one at index mi, only if it exists; its height is two-thirds
        // of the screen width, so a 1080 px wide screen gives 720 px, at full width with 10 px
        // margins.
        for(int i=mi;i<Math.min(mi+1,imageElements.size());i++){
            DisplayMetrics dm = new DisplayMetrics();
             getWindowManager().getDefaultDisplay().getMetrics(dm);
            Element imageElement=imageElements.get(i);
            int imageHeight = dm.widthPixels*2/3;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, imageHeight);
            lp.setMargins(10, 10, 10, 10);
            ImageView imageView = new ImageView(BlogDetailActivity.this);
            // Loading is asynchronous, with the launcher icon shown while loading, for an empty
            // src and on failure.
            ImageLoader.getInstance().displayImage(imageElement.attr("src"), imageView, getOptions());
            mLly.addView(imageView, lp);
        }

        // After the last picture the remaining paragraphs follow.
        for(int i=(pi+3>pElements.size()?pElements.size():pi+3);i<(mi>=imageElements.size()-1?pElements.size():0);i++){
            // The start is pi + 3, capped at the paragraph count, and the end is the paragraph
            // count only when mi is the last image index or beyond, else 0, so the loop runs only
            // for the last group. With 5 paragraphs and no images, the single call has mi = 0 and
            // pi = 0: the first loop adds paragraphs 0 to 2, no image is added, and because 0 >=
            // -1 this loop adds paragraphs 3 and 4.
            Element pElement=pElements.get(i);
            TextView textView=new TextView(BlogDetailActivity.this);
            textView.setText(pElement.text());
            sb.append(textView.getText());
            mLly.addView(textView);
        }
    }



    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    Handler handler=new Handler(){
      @Override
      public void handleMessage(Message msg){
          switch (msg.what) {
              case Constants.RETURN_FLAG_SUCCESS:
                  // The number of groups is the paragraph count divided by 3, plus 1, capped at
                  // the number of images, and at least one. With 10 paragraphs and 2 images this
                  // gives 2 groups, and the last group also shows paragraphs 6 to 9.
                  for (int i = 0; i < Math.max(1, (pElements.size()/3+1>imageElements.size()?imageElements.size():pElements.size()/3+1)); i++) {
                      // Group i shows image i after the paragraphs starting at 3 * i.
                      addLayoutParams(i, 3 * i);
                  }
                  // The dialog is closed only after the whole layout is built.
                  tProgressDialog.dismiss();
                  break;
              case Constants.RETURN_FLAG_FAIL:
                  // On failure the layout stays empty and sb holds only the intro.
                  ToastUtil.showToast(BlogDetailActivity.this, R.string.common_network_error);
                  tProgressDialog.dismiss();
                  break;
          }
      }
    };


    /**
     * 文字转语音功能
     */
    @Override
    public void onStartWorking(SpeechSynthesizer speechSynthesizer) {

    }

    /**
     * These callbacks are empty; the only speech callback that acts is onSpeechFinish, so the
     * button is made clickable again only there.
     */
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

    /**
     * Each finished piece queues the next 512-character piece until the last piece, which runs to
     * the end of speakText; the button is enabled again once the last piece is done.
     */
    @Override
    public void onSpeechFinish(SpeechSynthesizer speechSynthesizer) {
        // Stays disabled while a piece is left to speak.
        BtnImgComment.setClickable(speakText.length() <= Constants.SPEECH_TEXT_LENGTH || speakIndex * Constants.SPEECH_TEXT_LENGTH >= speakText.length());
        // Text within one piece was spoken whole by case 4, so there is nothing to continue.
        if(speakText.length()>Constants.SPEECH_TEXT_LENGTH){
            // Pieces run from 0 to length / piece size, so an index past that means everything has
            // been spoken.
            if(speakIndex<speakText.length()/Constants.SPEECH_TEXT_LENGTH+1){
                // The last piece is speakIndex = length/512 and ends at the end of the text;
                // earlier pieces end at the next boundary.
                if(speakIndex==speakText.length()/Constants.SPEECH_TEXT_LENGTH){
                    // The last piece ends at the text's end rather than a full boundary, since the
                    // text length is rarely a multiple of the piece size.
                    speakChunk=speakText.substring(speakIndex*Constants.SPEECH_TEXT_LENGTH,speakText.length());
                    speechSynthesizer.speak(speakChunk);
                    System.out.println("str1:"+speakIndex+speakChunk);
                }else{
                    speakChunk=speakText.substring(speakIndex*Constants.SPEECH_TEXT_LENGTH,Constants.SPEECH_TEXT_LENGTH*(speakIndex+1));
                    speechSynthesizer.speak(speakChunk);
                    System.out.println("str1:"+speakIndex+speakChunk);
                }
                // Counted after speaking, so the check at the top of the next finish sees it; for
                // 1200 characters the index reaches 3 after the last piece, and 3 × 512 >= 1200
                // makes the button clickable again.
                speakIndex++;
            }
        }
    }

    @Override
    public void onError(SpeechSynthesizer speechSynthesizer, SpeechError speechError) {

    }

    /**
     * Builds new options on each call: the launcher icon for empty, loading and failed images,
     * memory and disk caching, EXIF orientation, and a corner radius of 0, so corners stay square.
     */
    private DisplayImageOptions getOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();

        return options;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any speech still running when the screen closes.
        speechSynthesizer.cancel();
        // A page still loading keeps no dialog window after the screen is gone.
        if (tProgressDialog != null) {
            tProgressDialog.dismiss();
        }
    }
}
