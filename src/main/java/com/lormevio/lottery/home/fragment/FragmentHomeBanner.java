/*
 * Shows a horizontally paging banner with page-indicator dots that scrolls itself on a timer.
 * Callers hand a banner list to updateHomeBanner. That call and the start and stop calls made from
 * onResume and onPause are posted to a shared WeakHandler. Each posted task retries every
 * UPDATE_BANNER_INTERVAL milliseconds until the view is inflated and the fragment is added, so all
 * three may be called before onCreateView. HomeBannerAdapter holds a copy of the list, and the
 * page listener keeps the dots in step with the pager.
 */
package com.lormevio.lottery.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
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
import com.lormevio.lottery.shendan.widget.AutoScrollViewPager;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.WeakHandler;
import com.imbryk.viewPager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentHomeBanner extends BaseFragment {

	private static final String TAG = "FragmentHomeBanner";
	private final static int UPDATE_BANNER_INTERVAL = 50;
	private static final int SCROLL_INTERVAL = 3000;
	/**
	 * Holds the last interval passed to setInterval; startAutoScroll reuses it when scrolling
	 * resumes.
	 */
	private AutoScrollViewPager mBannerPager;
	private RelativeLayout mBannerContainer;
	private LinearLayout mDotsContainer;
	private HomeBannerAdapter mHomeAdapter;
	private int padding;
	private WeakHandler mHandler;
	public boolean hasInit;
	/**
	 * True only while more than one banner is shown; start and stop requests do nothing while it
	 * is false.
	 */
	private boolean canSwitch;
	private final static int  BANNE_RPADDING_DP = 5;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Converts the 5 dp gap between dots to pixels, e.g. density 3.0 gives 15 px.
		padding = (int) (BANNE_RPADDING_DP * dm.density);
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_home_banner, container,false);
		mBannerContainer = (RelativeLayout) view.findViewById(R.id.home_bannerContainer);
		mBannerPager = (AutoScrollViewPager) view.findViewById(R.id.home_banner_pager);
		mDotsContainer = (LinearLayout) view.findViewById(R.id.home_ll_banner_dots);
		// Touches on the dots are handed to the pager, so a swipe that starts over the dots still
		// turns the page.
		mDotsContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mBannerPager.dispatchTouchEvent(event);
			}
		});
		// Checked by every deferred task before it touches the views fetched above.
		hasInit = true;
		return view;
	}
	
	

	@Override
	public void onResume() {
		super.onResume();
		startAutoScroll();
	}



	public void updateHomeBanner(final List<BannerInfo> banners,
			final long interval) {
		// Reposts itself every 50 ms until the view exists and the fragment is added, and only
		// then applies the data.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (hasInit && isAdded()) {
					updateHomeBannerDatas(banners, interval);
				} else {
					mHandler.postDelayed(this, UPDATE_BANNER_INTERVAL);
				}
			}
		};
		if (mHandler == null) {
			mHandler = new WeakHandler(this);
		}
		mHandler.post(r);
	}

	private void updateHomeBannerDatas(List<BannerInfo> banners, long interval) {
		if (banners != null && banners.size() > 0) {
			mBannerContainer.setVisibility(View.VISIBLE);
			updateBannerIndicator(banners.size());
			updateHomeBannerAdapter(banners);
			// With a single banner there is nothing to switch to, so the timer is stopped and no
			// page listener is set.
			if (mHomeAdapter.getCount() > 1) {
				canSwitch = true;
				mBannerPager.setInterval(interval);
				mBannerPager.startAutoScroll(interval);
				mBannerPager.setOnPageChangeListener(pageChangeListener);
			} else {
				canSwitch = false;
				mBannerPager.stopAutoScroll();
			}
		} else {
			canSwitch = false;
			mBannerPager.stopAutoScroll();
			mBannerContainer.setVisibility(View.GONE);
			// For a null or empty list the dots are cleared and the adapter is emptied rather than
			// left on stale pages.
			if (mDotsContainer.getChildCount() > 0) {
				mDotsContainer.removeAllViews();
			}
			updateHomeBannerAdapter(null);
		}
	}

	private void updateBannerIndicator(int dotCounts) {
		if (mDotsContainer.getChildCount() > 0) {
			mDotsContainer.removeAllViews();
		}
		// One banner or none gets no indicator, and the row is hidden.
		if (dotCounts > 1) {
			for (int i = 0; i < dotCounts; i++) {
				ImageView dotView = new ImageView(getActivity());
				dotView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				dotView.setImageResource(R.drawable.selector_sports_banner_dot);
				// The dot selector marks the current page by the disabled state, so dot 0 starts
				// as the selected one. Every later dot gets the left gap.
				if (i == 0) {
					dotView.setEnabled(false);
				} else {
					dotView.setEnabled(true);
					dotView.setPadding(padding, 0, 0, 0);
				}
				mDotsContainer.addView(dotView);
			}
			mDotsContainer.setVisibility(View.VISIBLE);
		} else {
			mDotsContainer.setVisibility(View.GONE);
		}
	}

	private void updateHomeBannerAdapter(List<BannerInfo> banners) {
		if (mHomeAdapter == null) {
			mHomeAdapter = new HomeBannerAdapter(getChildFragmentManager(), banners);
		} else {
			mHomeAdapter.updateBannerData(banners);
		}
		mBannerPager.setAdapter(mHomeAdapter);
		// Keeps every page alive off screen, so all banner fragments stay created.
		mBannerPager.setOffscreenPageLimit(mHomeAdapter.getCount());
	}

	@Override
	public void onPause() {
		super.onPause();
		stopAutoScroll();
	}
	
	public void startAutoScroll(){
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				if (hasInit && isAdded()) {
					// Starts only when the timer is not already running, so repeated onResume
					// calls do not restart it.
					if (canSwitch && mHomeAdapter != null && !mBannerPager.isAutoScroll()) {
						mBannerPager.startAutoScroll(mBannerPager.getInterval());
						Logger2.debug(TAG,"Banner开始滚动...");
					}
				} else {
					mHandler.postDelayed(this, UPDATE_BANNER_INTERVAL);
				}
			}
		};

		if (mHandler == null) {
			mHandler = new WeakHandler(this);
		}
		mHandler.post(r);
	}

	public void stopAutoScroll(){
		Runnable r = new Runnable() {
			@Override
			public void run() {
				if (hasInit && isAdded()) {
					if (canSwitch && mHomeAdapter != null) {
						mBannerPager.stopAutoScroll();
						Logger2.debug(TAG,"Banner停止滚动...");
					}
				} else {
					mHandler.postDelayed(this, UPDATE_BANNER_INTERVAL);
				}
			}
		};
		if (mHandler == null) {
			mHandler = new WeakHandler(this);
		}
		mHandler.post(r);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		
		if(mHandler!=null){
			// Drops every pending task, including retry loops still waiting for the view. A later
			// call builds a new handler.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
	
	private class HomeBannerAdapter extends FragmentStatePagerAdapter {

		/**
		 * Private copy of the caller's list, so later changes to that list do not reach the pager
		 * until updateBannerData is called.
		 */
		private ArrayList<BannerInfo> mBanner = new ArrayList<>(0);
		private BannerFragment mCurrentFragment;

		public HomeBannerAdapter(FragmentManager fm, List<BannerInfo> banner) {
			super(fm);
			if (banner != null) {
				mBanner.addAll(banner);
			}
		}

		public void updateBannerData(List<BannerInfo> banner) {
			mBanner.clear();
			if (banner != null) {
				mBanner.addAll(banner);
				notifyDataSetChanged();
				// The page already on screen may be kept instead of rebuilt, so it is given the
				// new list directly.
				BannerFragment item = getPrimaryItem();
                if(item != null){
                    item.updateBannerDatas(mBanner);
				}
			} else {
				notifyDataSetChanged();
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			super.setPrimaryItem(container, position, object);
			// The cast holds because getItem only creates BannerFragment instances.
			this.mCurrentFragment = (BannerFragment) object;
		}

		public BannerFragment getPrimaryItem() {
			return mCurrentFragment;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Maps the pager's position onto an index in mBanner with LoopViewPager.toRealPosition
			// before the page is built.
			int currentPos = LoopViewPager.toRealPosition(position, mBanner.size());
			return BannerFragment.newInstance(currentPos, mBanner);
		}

		@Override
		public int getCount() {
			return mBanner.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as gone, so notifyDataSetChanged rebuilds all pages instead of
			// reusing old fragments.
			return PagerAdapter.POSITION_NONE;
		}
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// The selected dot is disabled and all others enabled. Dot index i matches page
			// position i.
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
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

}
