/*
 * ListView with a pull-to-refresh header and a "load more" footer. onTouchEvent follows each
 * gesture: dragging down at the top grows the header's layout height, and pulling up at the end
 * adds to mPullUp. On release it starts a refresh or collapses the header, and it starts a load
 * when the pull was long enough; a click on the footer also starts a load. The owner hears
 * onRefresh and onLoadMore through IXListViewListener and must call stopRefresh or stopLoadMore
 * when done, because mPullRefreshing and mPullLoading block a second start until then.
 */
package com.cymera.fooddemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cymera.fooddemo.R;

/**
 * 下拉刷新、上拉加载更多的列表：顶部一个会被拉开的头，底部一个可点击的“查看更多”
 */
public class MyCustomListView extends ListView {
    /**
     * 拉动距离与头部展开高度之比
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * 在底部上拉超过这么多像素，松手即加载更多
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    private IXListViewListener mListViewListener;

    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    /**
     * 头部完全展开的高度，超过它松手即刷新
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private View mFooterView;
    private TextView mFooterHint;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    /**
     * -1 means no gesture is being tracked; release resets it so the next gesture seeds it afresh.
     */
    private float mLastY = -1;
    /**
     * 本次手势在列表底部向上拉的距离
     */
    private float mPullUp;

    public MyCustomListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public MyCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public MyCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against this list gives the header list layout params; it is not attached here
        // because addHeaderView adds it.
        View header = inflater.inflate(R.layout.custom_list_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // The full height is read once from resources; the header content itself starts at
        // whatever height its layout gives.
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.custom_list_header_height);
        // Passing false makes the header unselectable, so taps on it are not reported as item
        // clicks.
        addHeaderView(header, null, false);

        mFooterView = inflater.inflate(R.layout.custom_list_footer, this, false);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
        // This has to come after mFooterHint is found, because it writes to it; loading more stays
        // off until the owner enables it.
        setPullLoadEnable(false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    /**
     * 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling collapses the header; enabling leaves its height alone.
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    /**
     * 是否允许加载更多；不允许时隐藏底部
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears any load in progress, so a later stopLoadMore does nothing. Only the hint's
        // visibility changes: the footer stays in the list and still takes clicks, which
        // startLoadMore ignores while loading is disabled.
        mPullLoading = false;
        mFooterHint.setText(R.string.custom_list_footer_hint_normal);
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新结束，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    /**
     * 加载更多结束
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterHint.setText(R.string.custom_list_footer_hint_normal);
        }
    }

    /**
     * 头部显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(getContext().getString(R.string.custom_list_header_last_time, time));
    }

    private int getHeaderHeight() {
        // Returns the height last set through the layout params, not the measured height.
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // The clamp at 0 keeps an upward drag from making the height negative.
        lp.height = Math.max(height, 0);
        mHeaderContent.setLayoutParams(lp);
        // Loading beats ready. With a full height of 60, a header at 70 shows the ready hint and
        // one at exactly 60 shows the normal hint.
        if (mPullRefreshing) {
            mHeaderHint.setText(R.string.custom_list_header_hint_loading);
        } else if (lp.height > mHeaderHeight) {
            mHeaderHint.setText(R.string.custom_list_header_hint_ready);
        } else {
            mHeaderHint.setText(R.string.custom_list_header_hint_normal);
        }
    }

    private void startRefresh() {
        mPullRefreshing = true;
        // The flag is set first so the header snaps to exactly full height and shows the loading
        // hint.
        setHeaderHeight(mHeaderHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Guards both the footer click and the release path against a second start or a start
        // while disabled.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText(R.string.custom_list_footer_hint_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds mLastY when the first event seen here isn't a down, so the first deltaY is 0
        // instead of a jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                // Each gesture starts counting the bottom pull from zero.
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Once the header is partly open, upward moves also pass and shrink it. Example: a
                // 90 px downward move adds (int)(90 / 1.8) = 50 px. The else branch needs the last
                // visible position to be getCount() - 1, a count that includes the header and
                // footer, so the footer must be in view; because deltaY is negative there,
                // subtracting it grows mPullUp.
                if (getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing
                        && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉：展开头部
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                } else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    // 在底部上拉：记下距离
                    mPullUp -= deltaY;
                }
                break;
            // Every action other than down or move comes here, for example up and cancel.
            default:
                // 松手
                mLastY = -1;
                // During a refresh the header is left alone; otherwise a release above full height
                // starts a refresh and any smaller opening collapses.
                if (!mPullRefreshing && getHeaderHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                // Example: two upward moves of 30 px give 60 > 50, so a load starts; exactly 50
                // does not.
                if (mPullUp > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                // Reset on every release, so pulls in separate gestures never add up.
                mPullUp = 0;
                break;
        }
        // The event always goes on to ListView as well, so scrolling and item clicks keep working
        // while the header is resized.
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
