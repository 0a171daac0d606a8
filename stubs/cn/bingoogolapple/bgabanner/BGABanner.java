// Stand-in for bga-banner's BGABanner (cn.bingoogolapple:bga-banner is not served): one page per
// model, each inflated from the item layout and filled by the caller's Adapter, with a row of page
// dots, optional swiping and timed auto-play that pauses while touched. Only the members the app
// calls.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BGABanner extends RelativeLayout {

    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    private final BGAViewPager mViewPager;
    private final LinearLayout mIndicator;
    private final List<View> mViews = new ArrayList<>();
    private List<?> mModels = new ArrayList<>();
    private Adapter mAdapter;
    private boolean mAutoPlayAble = true;
    private boolean mShowIndicatorOnOnlyOnePage = true;
    private int mAutoPlayInterval = 3000;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % getItemCount());
            postDelayed(this, mAutoPlayInterval);
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        // The banner's own XML attributes are not read here, so a layout that sets auto-play,
        // interval or dot styles gets the fixed defaults of the fields above; the library reads
        // them from its styleable attributes.
        super(context, attrs);
        mViewPager = new BGAViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(ALIGN_PARENT_BOTTOM);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        mIndicator.setPadding(0, 0, 0, dp(6));
        addView(mIndicator, indicatorParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
    }

    /** Tips (page captions) are not shown. */
    public void setData(@LayoutRes int layoutResId, List<?> models, List<String> tips) {
        mModels = models == null ? new ArrayList<>() : models;
        mViews.clear();
        mIndicator.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < mModels.size(); i++) {
            mViews.add(inflater.inflate(layoutResId, mViewPager, false));
            View dot = new View(getContext());
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(6), dp(6));
            dotParams.setMargins(dp(3), 0, dp(3), 0);
            mIndicator.addView(dot, dotParams);
        }
        mIndicator.setVisibility(mViews.size() > 1 || mShowIndicatorOnOnlyOnePage ? VISIBLE : GONE);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @SuppressWarnings("unchecked")
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                if (mAdapter != null) {
                    mAdapter.fillBannerItem(BGABanner.this, view, mModels.get(position), position);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        selectDot(0);
        startAutoPlay();
    }

    private void selectDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.WHITE : 0x80000000);
            mIndicator.getChildAt(i).setBackground(dot);
        }
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        mAutoPlayAble = autoPlayAble;
        if (!autoPlayAble) {
            stopAutoPlay();
        }
    }

    public void setAllowUserScrollable(boolean allow) {
        mViewPager.setAllowUserScrollable(allow);
    }

    public void setAutoPlayInterval(int interval) {
        mAutoPlayInterval = interval;
    }

    public void setIsNeedShowIndicatorOnOnlyOnePage(boolean show) {
        mShowIndicatorOnOnlyOnePage = show;
    }

    public void startAutoPlay() {
        stopAutoPlay();
        if (mAutoPlayAble && getItemCount() > 1) {
            postDelayed(mAutoPlayTask, mAutoPlayInterval);
        }
    }

    public void stopAutoPlay() {
        removeCallbacks(mAutoPlayTask);
    }

    public int getItemCount() {
        return mViews.size();
    }

    public BGAViewPager getViewPager() {
        return mViewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
