package com.torritro.f.ch.view.base;

import android.view.View;

/**
 * Fragment that loads its data only once it is shown. isVisible follows the pager's user
 * visibility hint and the hidden state; each time the fragment becomes visible lazyLoad runs.
 * Subclasses load in initData once their view is prepared and the fragment is visible.
 */
public abstract class LazyBaseFragment extends BaseFragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    public abstract View initView();

    public abstract void initData();

    public abstract void lazyLoad();
}
