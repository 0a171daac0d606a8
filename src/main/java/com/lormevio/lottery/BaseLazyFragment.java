/*
 * Base fragment that inflates its layout once, keeps the root view when its view is recreated, and
 * reports visibility changes to subclasses through onFragmentVisibleChange. onViewCreated reports
 * the first visible state when the fragment is already visible at creation. setUserVisibleHint
 * reports later changes, but only once rootView exists. Subclasses supply the layout id and the
 * two init hooks, which run only on the first inflation.
 */
package com.lormevio.lottery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的BaseFragment
 */

public abstract class BaseLazyFragment extends BaseFragment {
    protected View rootView;
    /**
     * 判断是否执行第一次创建
     */
    private boolean hasCreateView = false;
    /**
     * Fragment 是否可见 ，不可见
     */
    private boolean isFragmentVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getContentViewLayoutId();
        if (0 != layoutId) {
            // The root view is inflated once and reused; initViews and initOthers run only on that
            // first inflation.
            if (rootView == null) {
                rootView = inflater.inflate(layoutId, null);
                initViews(rootView);
                initOthers();
            }
            return rootView;
        } else {
            // A layout id of 0 leaves view creation to the default Fragment logic.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the hint was true before the view existed, setUserVisibleHint returned early, so
        // the first visible callback is sent here; this only happens while no hint has been
        // handled with a view.
        if (!hasCreateView && getUserVisibleHint()) {
            onFragmentVisibleChange(true);
            isFragmentVisible = true;
        }
    }

    //setUserVisibleHint()比较先于onCreateView()执行 如果要判断是否首次执行，放在这不行，要放在onViewCreated()中
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, hint changes are not reported; onViewCreated covers the first
        // one instead.
        if (rootView == null) {
            return;
        }
        hasCreateView = true;
        // A visible hint is reported every time, even when already visible; hidden is reported
        // only after a visible state, so a fragment that was never shown gets no callback.
        if (isVisibleToUser) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    /**
     * 返回当前的Fragment是否可见
     */
    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * 当Fragment显示或隐藏的时候会调用该方法，显示的是后参数是true，否则是false
     */
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    /**
     * 获取Fragment的布局，返回0时将走Fragment原有的逻辑
     */
    protected abstract int getContentViewLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initOthers();

    /**
     * 初始化Views
     */
    protected abstract void initViews(View rootView);

}
