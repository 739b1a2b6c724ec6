/*
 * Shows a three-tab category page: three title TextViews sit above a ViewPager whose three pages
 * are ContentFragment instances, each built from a different Constants URL, with a cursor image
 * underneath that slides to the selected tab. onCreateView runs initView, InitImage and
 * InitViewPager in that order. The page-change listener created in InitViewPager reads bmpW and
 * offset when it is constructed, so InitImage must run first. Tapping a title only moves the
 * pager; the listener then animates the cursor, records currIndex and recolors the titles, so
 * currIndex is state shared by the click listeners and the page listener.
 */
package com.cymera.fooddemo.fragment;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymera.fooddemo.R;
import com.cymera.fooddemo.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

import fennolix.administrator.com.library.api.Constants;

/**
 * 分类页面
 */
public class CatagoryFragment extends Fragment {
    private View view;


    private TextView tTxtFirst; //第一个Tab
    private TextView tTxtSecond; //第二个Tab
    private TextView tTxtThird; //第三个Tab
    private ImageView tImgCursor; //Tab底部背景图片
    private ViewPager tVPMain; //ViewPager

    private MyFragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * Width in pixels of the decoded press_bar bitmap, used both for centering and for the step
     * between tabs.
     */
    private int bmpW; // 游标宽度
    /**
     * Left margin in pixels that centers the cursor under a tab; set in InitImage.
     */
    private int offset; // 偏移量
    /**
     * Index of the selected page, 0 to 2; updated only in onPageSelected, after the animation
     * start point has been taken from it.
     */
    private int currIndex = 0; // 当前页面

    private ArrayList<Fragment> fragmentList; //Fragment的集合
    private ContentFragment tFirstFragment, tSecondFragment, tThirdFragment; //Fragment

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_catagory, container, false);

        initView();
        InitImage();
        InitViewPager();


        return view;
    }


    /**
     * 初始化控件
     */
    public void initView(){
        tTxtFirst = (TextView) view.findViewById(R.id.catagory_txt_first);
        tTxtSecond = (TextView) view.findViewById(R.id.catagory_txt_second);
        tTxtThird = (TextView) view.findViewById(R.id.catagory_txt_third);
        tImgCursor = (ImageView) view.findViewById(R.id.catagory_cursor_image_bg);
        tVPMain = (ViewPager) view.findViewById(R.id.catagory_viewPager_main);


        // The index given here is the pager position that tab selects, so the tab order must match
        // the order the fragments are added in InitViewPager.
        tTxtFirst.setOnClickListener(new txListener(0));
        tTxtSecond.setOnClickListener(new txListener(1));
        tTxtThird.setOnClickListener(new txListener(2));
    }


    /**
     * 每个Tab标题点击监听
     */
    public class txListener implements View.OnClickListener{
        private int index = 0;

        public txListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {

            // Changing the item lets MyOnPageChangeListener move the cursor and record the new
            // index.
            tVPMain.setCurrentItem(index);
            changeTabText(currIndex);
        }
    }

    public void InitImage(){
        // Decodes the bitmap only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.press_bar)
                .getWidth();// 获取图片宽度

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取手机屏幕分辨率宽度

        // Centers the cursor in one third of the screen; for example a 1080-pixel screen and a
        // 100-pixel bitmap give (360 - 100 + 8) / 2 = 134.
        offset = (screenW/3 - bmpW + 8) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);

        // Places the cursor under the first tab before any animation runs; setImageMatrix takes
        // effect only if the ImageView uses a matrix scale type.
        tImgCursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * 初始化ViewPager
     */
    public void InitViewPager(){
        fragmentList = new ArrayList<Fragment>();
        tFirstFragment = ContentFragment.newInstance(Constants.KAIWEI_URL);
        tSecondFragment = ContentFragment.newInstance(Constants.JIACHANG_URL);
        tThirdFragment = ContentFragment.newInstance(Constants.SIFANG_URL);

        fragmentList.add(tFirstFragment);
        fragmentList.add(tSecondFragment);
        fragmentList.add(tThirdFragment);

        // Positions 0 to 2 of this list match the indexes used by the tab listeners and
        // changeTabText.
        mFragmentPagerAdapter = new MyFragmentPagerAdapter(getActivity().getSupportFragmentManager());
        mFragmentPagerAdapter.setList(fragmentList);
        mFragmentPagerAdapter.notifyDataSetChanged();

        // A limit of 3 keeps both hidden pages of the three alive, so switching tabs does not
        // recreate their lists.
        tVPMain.setOffscreenPageLimit(3);
        tVPMain.setAdapter(mFragmentPagerAdapter);
        tVPMain.setCurrentItem(0);
        tVPMain.setOnPageChangeListener(new MyOnPageChangeListener());
    }


    /**
     * 改变文字的颜色
     */
    public void changeTabText(int index) {
        // Highlights the tab at index with main_tab_txt and sets the other two to white; an index
        // outside 0 to 2 leaves every color unchanged.
        switch (index) {
            case 0:
                tTxtFirst.setTextColor(getResources().getColor(R.color.main_tab_txt));
                tTxtSecond.setTextColor(getResources().getColor(R.color.white));
                tTxtThird.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                tTxtFirst.setTextColor(getResources().getColor(R.color.white));
                tTxtSecond.setTextColor(getResources().getColor(R.color.main_tab_txt));
                tTxtThird.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                tTxtFirst.setTextColor(getResources().getColor(R.color.white));
                tTxtSecond.setTextColor(getResources().getColor(R.color.white));
                tTxtThird.setTextColor(getResources().getColor(R.color.main_tab_txt));
                break;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Distance in pixels between neighboring cursor positions: a margin on both sides plus the
         * cursor width, e.g. 2 * 134 + 100 = 368. It is computed once, when the listener is built,
         * from the values InitImage set.
         */
        private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            // Moves the cursor from the old tab to the new one, relative to the matrix offset;
            // with one = 368, going from tab 0 to tab 2 animates from 0 to 736 pixels. currIndex
            // must be read here, before the next line overwrites it.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(200);
            tImgCursor.startAnimation(animation);

            changeTabText(currIndex);
        }
    }
}
