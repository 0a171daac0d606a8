/*
 * Base fragment that inflates its layout once and runs the subclass hooks in a fixed order:
 * handleBundle, initTitleBar, initView, initData. It hands back the same cached view on later
 * onCreateView calls.
 */
package com.lormevio.lottery.base.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.BaseFragment;
import com.lormevio.utils.Logger2;

public abstract class BaseNewFragment extends BaseFragment {

    protected final String TAG = getClass().getSimpleName();
    protected View rootView;
    protected BaseActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A later call reuses the view, so the hooks run only once per fragment instance and the
        // view state is kept.
        if (rootView == null) {

            activity = (BaseActivity) getActivity();

            // With layout id 0 the superclass builds the view and rootView stays null, so
            // findView(int) cannot be used.
            if (getContentLayoutId() == 0) {
                return super.onCreateView(inflater, container, savedInstanceState);
            }

            rootView = inflater.inflate(getContentLayoutId(), null);
            if (getArguments() != null) {
                handleBundle(getArguments());
            }
            initTitleBar(rootView);
            initView(rootView);
            initData();
        } else {
            // The cached view may still hang under its old container; it must be detached, since a
            // view that has a parent cannot be added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * 获取当前view的内容布局id
     */
    protected abstract int getContentLayoutId();
    protected abstract void initView(View rootView);
    protected abstract void initData();
    protected void handleBundle(Bundle bundle) {

    }

    protected void initTitleBar(View rootView) {

    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log("BaseFragment", getClass().getName());
    }

    @SuppressWarnings("unchecked")
    protected <ViewType extends View> ViewType findView(@IdRes int viewId) {
        // The unchecked cast takes the caller's target type; a mismatch fails at the assignment.
        return (ViewType) rootView.findViewById(viewId);
    }

    @SuppressWarnings("unchecked")
    protected <ViewType extends View> ViewType findView(View rootView, @IdRes int viewId) {
        return (ViewType) rootView.findViewById(viewId);
    }
}
