// Stand-in for bga-banner's BGAViewPager (cn.bingoogolapple:bga-banner is not served): the pager
// inside BGABanner, which can be told to ignore swipes.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BGAViewPager extends ViewPager {

    private boolean mAllowUserScrollable = true;

    public BGAViewPager(Context context) {
        super(context);
    }

    public BGAViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setAllowUserScrollable(boolean allow) {
        mAllowUserScrollable = allow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mAllowUserScrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mAllowUserScrollable && super.onTouchEvent(ev);
    }
}
