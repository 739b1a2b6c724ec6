package com.cymera.fooddemo.fragment;

import android.support.v4.app.Fragment;

/**
 * 懒加载Fragment：视图已创建后再变为对用户可见时调用lazyLoad
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs every time the page is swiped back into view, so lazyLoad may run many times.
        super.setUserVisibleHint(isVisibleToUser);
        // ViewPager sets the hint before the page's view exists; that page loads in its own initView.
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    /**
     * 加载数据
     */
    protected abstract void lazyLoad();
}
