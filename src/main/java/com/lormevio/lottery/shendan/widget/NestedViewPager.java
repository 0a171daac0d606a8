/*
 * Keeps a chosen outer container from taking over gestures that start on this pager. Each of the
 * three touch entry points first asks that container not to intercept, then passes the event to
 * ViewPager unchanged.
 */
package com.lormevio.lottery.shendan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A ViewPager that asks the nested parent set via {@link #setNestedParent}
 * not to intercept touch events while a gesture is in progress.
 */
public class NestedViewPager extends ViewPager {

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedViewPager(Context context) {
        super(context);
    }

    private ViewGroup mNestedView;

    public void setNestedParent(ViewGroup parent) {
        mNestedView = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        nestedViewRequestDisallowInterceptTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        nestedViewRequestDisallowInterceptTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        nestedViewRequestDisallowInterceptTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The request is made for every event except ACTION_UP, which ends the gesture; with no
     * container set, the pager behaves like a plain ViewPager.
     */
    private void nestedViewRequestDisallowInterceptTouchEvent(MotionEvent ev){
        if (mNestedView != null && ev.getAction() != MotionEvent.ACTION_UP){
            //此处使用了请求视图树全层次的形式
            mNestedView.requestDisallowInterceptTouchEvent(true);
        }
    }
}
