/*
 * Shows a swipeable, auto-scrolling banner with a row of page dots. It is fed by one of three
 * sources: a list of sports lottery banners, a list of home banners, or a single GodPersonInfo
 * that yields three pages. Each public update method posts a task to a WeakHandler, and the task
 * retries every 50 ms until the view exists and the fragment is added. It then puts that source's
 * adapter on the pager, rebuilds the dots and sets canSwitch when there is more than one page.
 * onResume and onPause start and stop scrolling only when canSwitch is set and some adapter
 * exists.
 */
package com.lormevio.lottery.shendan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lormevio.data.BannerInfo;
import com.lormevio.lottery.BannerFragment;
import com.lormevio.lottery.BaseFragment;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.data.SportsLotteryBanner;
import com.lormevio.lottery.shendan.utils.ShendanUtils;
import com.lormevio.lottery.shendan.widget.AutoScrollViewPager;
import com.lormevio.utils.WeakHandler;
import com.imbryk.viewPager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

public class                GodOrderBannerFragment extends BaseFragment {

    private static final String TAG = "GodOrderBannerFragment";
    /**
     * Milliseconds between automatic page turns, used when a source is loaded and each time
     * scrolling restarts.
     */
    private static final int SCROLL_INTERVAL = 3000;
    /**
     * Delay in milliseconds before a deferred update task tries again while the view is not yet
     * created or the fragment is not added.
     */
    private static final int UPDATE_BANNER_INTERVAL = 50;
    /**
     * Keeps the dots in step with the pager; it is installed only once a source has more than one
     * page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The dot whose index equals the selected position is disabled and every other dot is
            // enabled, so the selector drawable can mark the current page. For example, selecting
            // position 1 of 3 disables dot 1 and enables dots 0 and 2.
            for (int i = 0; i < mDotsContainer.getChildCount(); i++) {
                ImageView imageView = (ImageView) mDotsContainer.getChildAt(i);
                if (i == position) {
                    imageView.setEnabled(false);
                } else {
                    imageView.setEnabled(true);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };
    /**
     * True only while the adapter last set on the pager has more than one page; it gates
     * startAutoScroll and stopAutoScroll.
     */
    private boolean canSwitch;
    /**
     * Set in onCreateView and cleared in onDestroyView; the deferred tasks wait on it before
     * touching any view.
     */
    public boolean hasInit;
    private HomeBannerAdapter mHomeAdapter;
    private AutoScrollViewPager mBannerPager;
    private LinearLayout mDotsContainer;
    private RelativeLayout mBannerContainer;
    private SportsLotteryBannerAdapter mSportsLotteryAdapter;
    /**
     * Created lazily by getHandler and dropped in onDetach; every deferred update task is posted
     * to it.
     */
    private WeakHandler mHandler;
    /**
     * Left padding in pixels between dots, fixed in onCreate.
     */
    private int padding;
    private static final int BANNE_RPADDING_DP = 5;

    private GodPersonBannerAdapter mGodPersonAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 5 dp to pixels and truncates; at density 1.5 this is 7.5, stored as 7.
        padding = (int) (BANNE_RPADDING_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.layout_godorder_banner, container, false);
        mBannerContainer = (RelativeLayout) mView.findViewById(R.id.god_bannerContainer);
        mBannerPager = (AutoScrollViewPager) mView.findViewById(R.id.god_banner_pager);
        mDotsContainer = (LinearLayout) mView.findViewById(R.id.god_ll_banner_dots);
        mBannerPager.setInterval(SCROLL_INTERVAL);
        // Touches on the dot row are forwarded to the pager, so a swipe that starts over the dots
        // still moves the banner; the pager's result is returned as the touch result.
        mDotsContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mBannerPager.dispatchTouchEvent(event);
            }
        });
        hasInit = true;

        return mView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hasInit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoScroll();
    }

    /**
     * Passes the enclosing scrolling container to the pager once the view exists, retrying every
     * 50 ms until then.
     */
    public void setNestedParent(final ViewGroup container) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Before onCreateView the pager field is still null, so until both checks hold the
                // task reposts itself instead of touching it.
                if (hasInit && isAdded()) {
                    mBannerPager.setNestedParent(container);
                } else {
                    mHandler.postDelayed(this, UPDATE_BANNER_INTERVAL);
                }
            }
        };
        getHandler().post(task);
    }

    /**
     * Turns auto-scroll on or off through the guarded helpers, so a banner with a single page
     * stays still even when asked to scroll.
     */
    public void setBannerAutoChange(final boolean autoChange) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (hasInit && isAdded()) {
                    if (autoChange) {
                        startAutoScroll();
                    } else {
                        stopAutoScroll();
                    }
                } else {
                    mHandler.postDelayed(this, UPDATE_BANNER_INTERVAL);
                }
            }
        };
        getHandler().post(task);
    }

    /**
     * The task keeps the list reference and reads it only when it finally runs, so it sees the
     * list as it is at that moment.
     */
    public void updateSportsLotteryBanner(final List<SportsLotteryBanner> banners) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (hasInit && isAdded()) {
                    updateSportsLotteryBannerDatas(banners);
                } else {
                    mHandler.postDelayed(this, UPDATE_BANNER_INTERVAL);
                }
            }
        };
        getHandler().post(task);
    }

    private void updateSportsLotteryBannerDatas(List<SportsLotteryBanner> banners) {
        // A null or empty list hides the whole banner, clears the dots, stops scrolling and
        // empties the sports adapter, which is still set on the pager with zero pages.
        if (banners != null && banners.size() > 0) {
            mBannerContainer.setVisibility(View.VISIBLE);
            updateBannerIndicator(banners.size());
            updateSportsLotteryBannerAdapter(banners);
            // Auto-scroll and the page listener are set up only for two or more pages; with one
            // page, updateBannerIndicator has already hidden the dots.
            if (mSportsLotteryAdapter.getCount() > 1) {
                canSwitch = true;
                mBannerPager.startAutoScroll(SCROLL_INTERVAL);
                mBannerPager.setOnPageChangeListener(pageChangeListener);
            } else {
                canSwitch = false;
                mBannerPager.stopAutoScroll();
            }
        } else {
            canSwitch = false;
            mBannerPager.stopAutoScroll();
            mBannerContainer.setVisibility(View.GONE);
            if (mDotsContainer.getChildCount() > 0) {
                mDotsContainer.removeAllViews();
            }
            updateSportsLotteryBannerAdapter(null);
        }
    }

    /**
     * Reuses the existing adapter if there is one, then sets it on the pager, replacing whichever
     * adapter another source set before.
     */
    private void updateSportsLotteryBannerAdapter(List<SportsLotteryBanner> banner) {
        if (mSportsLotteryAdapter == null) {
            mSportsLotteryAdapter = new SportsLotteryBannerAdapter(getChildFragmentManager(), banner);
        } else {
            mSportsLotteryAdapter.updateBannerData(banner);
        }
        mBannerPager.setAdapter(mSportsLotteryAdapter);
        // Keeping as many offscreen pages as there are banners keeps every page built; for
        // example, 4 banners give a limit of 4.
        mBannerPager.setOffscreenPageLimit(mSportsLotteryAdapter.getCount());
    }

    /**
     * Same deferred flow as updateSportsLotteryBanner, for home banners.
     */
    public void updateHomeBanner(final List<BannerInfo> banners) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (hasInit && isAdded()) {
                    updateHomeBannerDatas(banners);
                } else {
                    mHandler.postDelayed(this, UPDATE_BANNER_INTERVAL);
                }
            }
        };
        getHandler().post(task);
    }

    /**
     * Mirrors updateSportsLotteryBannerDatas with the home adapter: null or empty hides the
     * banner, one item shows it without scrolling, and more items scroll.
     */
    private void updateHomeBannerDatas(List<BannerInfo> banner) {
        if (banner != null && banner.size() > 0) {
            mBannerContainer.setVisibility(View.VISIBLE);
            updateBannerIndicator(banner.size());
            updateHomeBannerAdapter(banner);
            if (mHomeAdapter.getCount() > 1) {
                canSwitch = true;
                mBannerPager.startAutoScroll(SCROLL_INTERVAL);
                mBannerPager.setOnPageChangeListener(pageChangeListener);
            } else {
                canSwitch = false;
                mBannerPager.stopAutoScroll();
            }
        } else {
            canSwitch = false;
            mBannerPager.stopAutoScroll();
            mBannerContainer.setVisibility(View.GONE);
            if (mDotsContainer.getChildCount() > 0) {
                mDotsContainer.removeAllViews();
            }
            updateHomeBannerAdapter(null);
        }
    }

    private void updateHomeBannerAdapter(List<BannerInfo> banner) {
        if (mHomeAdapter == null) {
            mHomeAdapter = new HomeBannerAdapter(getChildFragmentManager(), banner);
        } else {
            mHomeAdapter.updateBannerData(banner);
        }
        mBannerPager.setAdapter(mHomeAdapter);
        mBannerPager.setOffscreenPageLimit(mHomeAdapter.getCount());
    }


    /**
     * Same deferred flow, for a single GodPersonInfo.
     */
    public void updateGodPersonBanner(final GodPersonInfo godPersonInfo) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (hasInit && isAdded()) {
                    updateGodPersonBannerDatas(godPersonInfo);
                } else {
                    mHandler.postDelayed(this, UPDATE_BANNER_INTERVAL);
                }
            }
        };
        getHandler().post(task);
    }

    private void updateGodPersonBannerDatas(GodPersonInfo godPersonInfo) {
        // The banner is shown only when ShendanUtils.isSingleGame accepts the info; its adapter
        // then has three pages, so three dots are built and scrolling starts.
        if (ShendanUtils.isSingleGame(godPersonInfo)) {
            mBannerContainer.setVisibility(View.VISIBLE);
            updateBannerIndicator(3);
            updateGodPersonBannerAdapter(godPersonInfo);
            canSwitch = true;
            mBannerPager.startAutoScroll(SCROLL_INTERVAL);
            mBannerPager.setOnPageChangeListener(pageChangeListener);
        } else {
            canSwitch = false;
            mBannerPager.stopAutoScroll();
            mBannerContainer.setVisibility(View.GONE);
            if (mDotsContainer.getChildCount() > 0) {
                mDotsContainer.removeAllViews();
            }
            updateGodPersonBannerAdapter(null);
        }
    }

    /**
     * Same create-or-update pattern as the other sources; the offscreen limit follows getCount,
     * which is 3 or 0.
     */
    private void updateGodPersonBannerAdapter(GodPersonInfo godPersonInfo) {
        if (mGodPersonAdapter == null) {
            mGodPersonAdapter = new GodPersonBannerAdapter(getChildFragmentManager(), godPersonInfo);
        } else {
            mGodPersonAdapter.updateBannerData(godPersonInfo);
        }
        mBannerPager.setAdapter(mGodPersonAdapter);
        mBannerPager.setOffscreenPageLimit(mGodPersonAdapter.getCount());
    }

    /**
     * Rebuilds the dot row from scratch for cnt pages; with cnt of 0 or 1 the row is hidden and
     * left empty.
     */
    private void updateBannerIndicator(int cnt) {
        if (mDotsContainer.getChildCount() > 0) {
            mDotsContainer.removeAllViews();
        }
        if (cnt > 1) {
            for (int i = 0; i < cnt; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageResource(R.drawable.selector_sports_banner_dot);
                // The first dot starts disabled to match the pager starting on page 0. Each later
                // dot gets left padding only, so the spacing falls between dots; for cnt 3 this
                // adds three dots, two of them padded.
                if (i == 0) {
                    imageView.setEnabled(false);
                } else {
                    imageView.setEnabled(true);
                    imageView.setPadding(padding, 0, 0, 0);
                }
                mDotsContainer.addView(imageView);
            }
            mDotsContainer.setVisibility(View.VISIBLE);
        } else {
            mDotsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAutoScroll();
    }

    /**
     * Starts only if there is more than one page, some adapter exists and the pager is not already
     * scrolling, so a running scroll is not started again on each onResume.
     */
    private void startAutoScroll() {
        if (canSwitch
                && (mSportsLotteryAdapter != null
                || mHomeAdapter != null
                || mGodPersonAdapter != null)&& !mBannerPager.isAutoScroll()) {
            mBannerPager.startAutoScroll(SCROLL_INTERVAL);
        }
    }

    /**
     * Same guard without the isAutoScroll check; when canSwitch is false, the update methods have
     * already stopped scrolling.
     */
    private void stopAutoScroll() {
        if (canSwitch
                && (mSportsLotteryAdapter != null
                || mHomeAdapter != null
                || mGodPersonAdapter != null)) {
            mBannerPager.stopAutoScroll();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removing every pending callback drops deferred tasks still waiting for the view; a later
        // getHandler call creates a fresh handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        return mHandler;
    }


    /**
     * Pager adapter for home banners; it keeps its own list, filled by copying the caller's
     * elements, so later changes to the caller's list do not reach it.
     */
    public class HomeBannerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<BannerInfo> mBanner = new ArrayList<>(0);

        private BannerFragment mCurrentFragment;

        public HomeBannerAdapter(FragmentManager fm, List<BannerInfo> banner) {
            super(fm);
            if (banner != null) {
                mBanner.addAll(banner);
            }
        }

        /**
         * Clears and refills the list, then rebuilds the pages; with new data it also pushes the
         * full list to the current page fragment, while null leaves the adapter empty.
         */
        public void updateBannerData(List<BannerInfo> banner) {
            mBanner.clear();
            if (banner != null) {
                mBanner.addAll(banner);
                notifyDataSetChanged();
                BannerFragment fragment = getPrimaryItem();
                if (fragment != null) {
                    fragment.updateBannerDatas(mBanner);
                }
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The cast holds because getItem only ever creates BannerFragment pages.
            mCurrentFragment = (BannerFragment) object;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the whole list plus its real index, mapped by
            // LoopViewPager.toRealPosition against the list size.
            return BannerFragment.newInstance(LoopViewPager.toRealPosition(position, mBanner.size()), mBanner);
        }

        @Override
        public int getCount() {
            return mBanner.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged discard and recreate every page, so updated
            // data reaches new fragments.
            return POSITION_NONE;
        }

        public BannerFragment getPrimaryItem() {
            return mCurrentFragment;
        }
    }

    /**
     * Same design as HomeBannerAdapter, for sports lottery banners with
     * SportsLotteryBannerFragment pages.
     */
    public class SportsLotteryBannerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<SportsLotteryBanner> mBanner = new ArrayList<>(0);

        private SportsLotteryBannerFragment mCurrentFragment;

        public SportsLotteryBannerAdapter(FragmentManager fm, List<SportsLotteryBanner> banner) {
            super(fm);
            if (banner != null) {
                mBanner.addAll(banner);
            }
        }

        public void updateBannerData(List<SportsLotteryBanner> banner) {
            mBanner.clear();
            if (banner != null) {
                mBanner.addAll(banner);
                notifyDataSetChanged();
                SportsLotteryBannerFragment fragment = getPrimaryItem();
                if (fragment != null) {
                    fragment.updateBanner(mBanner);
                }
            } else {
                notifyDataSetChanged();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentFragment = (SportsLotteryBannerFragment) object;
        }

        @Override
        public Fragment getItem(int position) {
            return SportsLotteryBannerFragment.newInstance(LoopViewPager.toRealPosition(position, mBanner.size()), mBanner);
        }

        @Override
        public int getCount() {
            return mBanner.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public SportsLotteryBannerFragment getPrimaryItem() {
            return mCurrentFragment;
        }
    }


    /**
     * Adapter whose three pages all receive the same GodPersonInfo, each with its own real index.
     */
    public class GodPersonBannerAdapter extends FragmentStatePagerAdapter {

        private GodPersonInfo godPersonInfo;
        private NewGodPersonBannerFragment mCurrentFragment;

        public GodPersonBannerAdapter(FragmentManager fm, GodPersonInfo godPersonInfo) {
            super(fm);
            this.godPersonInfo = godPersonInfo;
        }

        /**
         * Unlike the list adapters, this one pushes the info to the current page fragment even
         * when the new info is null.
         */
        public void updateBannerData(GodPersonInfo godPersonInfo) {
            this.godPersonInfo = godPersonInfo;
            notifyDataSetChanged();
            NewGodPersonBannerFragment fragment = getPrimaryItem();
            if (fragment != null) {
                fragment.updateBanner(this.godPersonInfo);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentFragment = (NewGodPersonBannerFragment) object;
        }

        @Override
        public Fragment getItem(int position) {
            return NewGodPersonBannerFragment.newInstance(LoopViewPager.toRealPosition(position, getCount()), godPersonInfo);
        }

        @Override
        public int getCount() {
            // Three pages for info that isSingleGame accepts and none otherwise;
            // updateGodPersonBannerDatas relies on this when it builds three dots.
            return ShendanUtils.isSingleGame(godPersonInfo) ? 3 : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public NewGodPersonBannerFragment getPrimaryItem() {
            return mCurrentFragment;
        }
    }
}
