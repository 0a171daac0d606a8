/*
 * Shows the lottery purchase hall: a list view whose headers hold an auto-rotating banner pager
 * with dot indicators, a quick-entry grid and, depending on the buy-center style, a second
 * quick-entry grid and a title row. Local data for each section comes from the banner and
 * quick-entry stores and is re-read when one of five broadcasts arrives. Broadcasts that arrive
 * while the fragment is not added only set a flag, and onStart replays every section from that
 * flag. A network refresh through AppStartInfoRequest is throttled to once per 15 minutes unless
 * forced by a login change or a restored connection. One Handler drives the banner rotation and is
 * shared with that request.
 */
package com.lormevio.lottery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lormevio.adapters.AnotherQuickEnterAdapter;
import com.lormevio.adapters.BuycenterAdapter;
import com.lormevio.adapters.QuickEnterAdapter;
import com.lormevio.data.BannerInfo;
import com.lormevio.data.HomeInfoData;
import com.lormevio.data.NameValueItem;
import com.lormevio.database.BannerControl;
import com.lormevio.database.QuickEnterControl;
import com.lormevio.interfaces.BottomTabOnclickListener;
import com.lormevio.net.AppStartInfoRequest;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.BuycenterListView;
import com.lormevio.ui.InnerGridView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.imbryk.viewPager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩种列表界面
 *
 */
public class FragmentBuyCenter extends BaseFragment implements View.OnClickListener, BottomTabOnclickListener {
    private static final boolean DEBUG = false;

    private static final String TAG = "FragmentBuyCenter";

    /**
     * 900000 ms is 15 × 60 × 1000, the minimum gap between unforced refreshes in tryLoadData.
     */
    public static final int CHECK_UPDATE_INTERVAL = 900000;// 15分钟

    public static final String CHECK_UPDATE_TIME = "CHECK_UPDATE_TIME";

    public static final String SERVER_CURRENT_TIME = "SERVER_CURRENT_TIME";

    public static final int TIME_START = 20150107;

    public static final int TIME_END = 20150117;

    public static final String SP_NEW_REG_55 = "SP_NEW_REG_55";

    public static final String FLAG_NEW_REG_55 = "FLAG_NEW_REG_55";

    public static final String SP_NEW_REG_55_STATUS = "SP_NEW_REG_55_STATUS";

    public static final String FLAG_NEW_REG_55_HAD_DONE = "FLAG_NEW_REG_55_HAD_DONE";

    private SharedPreferences mSp;
    private AppStartInfoRequest mUpdateThread;

    /**
     * 购彩大厅Adapter
     */
    private BuycenterAdapter mBuycenterAdapter;

    private Dialog mDialog55;

    public static final String ACTION_NEED_REFRESH_BUYCENTER_DATA = "ACTION_NEED_REFRESH_BUYCENTER_DATA";
    public static final String ACTION_NEED_REFRESH_BUYCENTER_BANNER = "ACTION_NEED_REFRESH_BUYCENTER_BANNER";
    public static final String ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER = "ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER";
    public static final String ACTION_NEED_REFRESH_QUICK_ENTER = "ACTION_NEED_REFRESH_QUICK_ENTER";
    public static final String ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA = "ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA";
    private ArrayList<NameValueItem> mQuickData;
    private QuickEnterAdapter mQuickAdapter;
    private InnerGridView mQuickGridView;
    private InnerGridView mAnotherQuickEnterList;
    private AnotherQuickEnterAdapter mAnotherQuickEnterAdapter;

    private BannerAdapter mBannerAdapter;

    LoopViewPager mBannerPager;

    LinearLayout mDotsContainer;

    View mAnotherQuickEnteContainer,mBannerContainer;

    BuycenterListView mListView;

    /**
     * Gap between indicator dots in dp, converted to pixels in updateBannerIndicator.
     */
    final int mBannerPaddingDp = 5;
    // 轮播切换时间
    private static final int SCROLL_TIME = 4000;

    /**
     * Message code the rotation runnable sends so the page change runs in handleMessage, behind
     * the isAdded guard.
     */
    static final int MSG_CHANGE_BANNER_PAGE = 0x100;


    QuickEnterControl mQuickEnterControl = null;

    /**
     * Set when a refresh broadcast arrives while the fragment is not added, so onStart can reload
     * every section later.
     */
    private boolean needRefreshData = false; // 需要刷新时的标志
    /**
     * True only while showBanner has more than one banner to rotate; the pause, resume and tab
     * paths check it before touching the rotation timer.
     */
    private boolean startSwitching = false; // 轮播标志

    @SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after the fragment is detached, because the pager and
            // adapter may no longer be usable.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {

                case MSG_CHANGE_BANNER_PAGE: // 切换到下一张banner
                    if (mBannerAdapter != null && mBannerAdapter.getCount() > 1) {
                        // Advances one page and wraps modulo the adapter count plus two; with 3
                        // banners the modulus is 5, so page 4 wraps to 0.
                        mBannerPager.setCurrentItem((mBannerPager.getCurrentItem() + 1)
                                % (mBannerPager.getAdapter().getCount() + 2));
                    }
                    break;
            }
        }
    };

    /**
     * Only posts the message; the 4-second repeat comes from onPageSelected re-posting this
     * runnable after each page change.
     */
    private Runnable mChangeBannerPageRunnable = new Runnable() {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_CHANGE_BANNER_PAGE);
        }
    };
    /**
     * Set by setNeedRefreshData and consumed by the next tab focus or tab click, which pass it as
     * the force flag to tryLoadData.
     */
    private boolean isLoginStateChangeNeedRefreshData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         mQuickData = new ArrayList<NameValueItem>();
         mQuickEnterControl = QuickEnterControl.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_center, container, false);

        mListView = (BuycenterListView) view.findViewById(R.id.buycenter_hotlist);

        // The banner header is owned by the custom list view, so the banner views are found inside
        // it instead of being inflated here.
        View header = mListView.getBannerView();
        mBannerContainer = header.findViewById(R.id.bannerContainer);

        // initBannerView
        mBannerPager = (LoopViewPager) header.findViewById(R.id.lvp_banner_pager);
        mDotsContainer = (LinearLayout) header.findViewById(R.id.ll_banner_dots);

        // Fills the banner from stored data right away, before any network refresh.
        showBanner(com.lormevio.database.BannerControl.getInstance(getActivity()).getBanners());

    View quickHeader = inflater.inflate(R.layout.buycenter_quick_enter, mListView, false);
    mQuickGridView = (InnerGridView) quickHeader.findViewById(R.id.quick_center_grid);
        mListView.addHeaderView(quickHeader);
        // 更多快速购彩
        View head2 =inflater.inflate(R.layout.view_another_quickenter, null);
        ProgressBar bar = (ProgressBar) head2.findViewById(R.id.quickenter_progress);
        mAnotherQuickEnteContainer =head2.findViewById(R.id.container);
        mAnotherQuickEnterList = (InnerGridView) head2.findViewById(R.id.list);
        mAnotherQuickEnterAdapter = new AnotherQuickEnterAdapter(getActivity(),bar);
        mAnotherQuickEnterList.setAdapter(mAnotherQuickEnterAdapter);
        // Hides the second quick-entry block when its adapter starts empty; a later quick-enter
        // broadcast makes it visible again.
        if(mAnotherQuickEnterAdapter.getCount()==0){
            mAnotherQuickEnteContainer.setVisibility(View.GONE);
        }
        // Style 5 drops the second quick-entry block and the title row, adding a 10 dp spacer and
        // a 1 dp divider line in their place.
        if(Utility.getBuyCenterStyle()==5){
            mAnotherQuickEnteContainer.setVisibility(View.GONE);
            //增加一个尾巴
            View fake = new View(getActivity());
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(getActivity(),10));
            fake.setLayoutParams(params);
            mListView.addHeaderView(fake);
            View topBorder = new View(getActivity());
            AbsListView.LayoutParams lineParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(getActivity(),1));
            topBorder.setBackgroundColor(getResources().getColor(R.color.title_menu_bg));
            topBorder.setLayoutParams(lineParams);
            mListView.addHeaderView(topBorder);
            view.setBackgroundColor(getResources().getColor(R.color.fragmentbuycenter_bg));
        }else {
            mListView.addHeaderView(head2);
            View header2 = inflater.inflate(R.layout.view_buycenter_title, mListView, false);
            mListView.addHeaderView(header2);
        }
        // An empty footer view sits under the last list row.
        mListView.addFooterView(new View(getActivity()));
        mBuycenterAdapter = new BuycenterAdapter(getLayoutInflater(savedInstanceState));
        mListView.setAdapter(mBuycenterAdapter);

        mSp = getActivity().getSharedPreferences("AppStartInfo", Context.MODE_PRIVATE);
        // Resets the stored refresh time to 0, so the first unforced tryLoadData passes the
        // 15-minute check: now − 0 is far above 900000.
        mSp.edit().putLong(ACTION_NEED_REFRESH_BUYCENTER_DATA, 0).commit();

        // 注册广播监听器刷新数据
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NEED_REFRESH_BUYCENTER_DATA);
        intentFilter.addAction(ACTION_NEED_REFRESH_BUYCENTER_BANNER);
        intentFilter.addAction(ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER);
        intentFilter.addAction(ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA);
        intentFilter.addAction(ACTION_NEED_REFRESH_QUICK_ENTER);
        // Registered here and unregistered in onDestroyView, so the listener exists exactly as
        // long as the view it updates.
        getActivity().registerReceiver(mRefreshDataListener, intentFilter);

         mQuickAdapter =new QuickEnterAdapter(getActivity());

         mQuickGridView.setAdapter(mQuickAdapter);
         mQuickData = mQuickEnterControl.buildLotteryDescSql();
        // One column per quick-entry item keeps them all on one row; 4 items give 4 columns.
        mQuickGridView.setNumColumns(mQuickData.size());
         mQuickAdapter.resetQuickData(mQuickData);
         mQuickAdapter.notifyDataSetChanged();
        return view;
    }

    /**
     * Does nothing unless showBanner has enabled switching. Removing before posting keeps at most
     * one pending rotation on the handler.
     */
    public void setBannerAutoChange(boolean autoScroll) {
        if (!isAdded() ||(!startSwitching) || mHandler == null || mChangeBannerPageRunnable == null)
            return;
        if (autoScroll) {
            mHandler.removeCallbacks(mChangeBannerPageRunnable);
            mHandler.postDelayed(mChangeBannerPageRunnable, SCROLL_TIME);
        } else {
            mHandler.removeCallbacks(mChangeBannerPageRunnable);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            getActivity().unregisterReceiver(mRefreshDataListener);

            // Wrapped in the same try as the unregister, so an exception there is only logged and
            // super.onDestroyView still runs.
            PageTracker.getInstance().clearSwitchers();
        } catch (Exception e) {
            Log.e("FragmentBuyCenter", e.toString());
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mDialog55 != null && mDialog55.isShowing()) {
            mDialog55.dismiss();
        }
        // Clears pending rotation messages so none run after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Once the flag is true, a later false call cannot clear it; only the next tab focus or tab
     * click resets it.
     */
    public void setNeedRefreshData(boolean isLoginChange) {
        if (!isLoginStateChangeNeedRefreshData)
            this.isLoginStateChangeNeedRefreshData = isLoginChange;
    }

    public void onTabFocusChanged(boolean ret) {
        if (ret) {
            Logger2.log(TAG, "购彩大厅可见！ 是否强制刷新 loginstatechange = " + isLoginStateChangeNeedRefreshData);
            tryLoadData(isLoginStateChangeNeedRefreshData);
            isLoginStateChangeNeedRefreshData = false;
        }
    }

    /**
     * While the fragment is added, each action refreshes one section. Otherwise needRefreshData is
     * set for onStart. The ALL action is handled separately and only marks a forced reload for the
     * next tab visit.
     */
    private BroadcastReceiver mRefreshDataListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                needRefreshData = false;
                String action = intent.getAction();
                if (ACTION_NEED_REFRESH_BUYCENTER_BANNER.equals(action)) {
                    ArrayList<BannerInfo> result = com.lormevio.database.BannerControl.getInstance(getActivity()).getBanners();
                    showBanner(result);
                } else if (ACTION_NEED_REFRESH_BUYCENTER_DATA.equals(action)) {
                    mBuycenterAdapter.reloadData();
                } else if (ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER.equals(action)) {
                    // Makes the second quick-entry block visible again if onCreateView hid it
                    // because it had no data.
                    if (mAnotherQuickEnteContainer.getVisibility() == View.GONE) {
                        mAnotherQuickEnteContainer.setVisibility(View.VISIBLE);
                    }
                    mAnotherQuickEnterAdapter.resetData();
                } else if (ACTION_NEED_REFRESH_QUICK_ENTER.equals(action)) {
                    updateQuickEnter();
                }
            } else {
                needRefreshData = true;
            }

            // Checked outside the isAdded branch, so a forced reload is queued even while the
            // fragment is detached.
            if (ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA.equals(intent.getAction())) {
                setNeedRefreshData(true);
            }
        }
    };

    private void updateQuickEnter() {
        if (isAdded()) {
            ArrayList<NameValueItem> data = QuickEnterControl.getInstance(getActivity()).buildLotteryDescSql();

            // An empty result hides the grid instead of setting zero columns.
            if (data.size() == 0) {
                mQuickGridView.setVisibility(View.GONE);
            } else {
                mQuickGridView.setVisibility(View.VISIBLE);
                mQuickGridView.setNumColumns(data.size());
                mQuickAdapter.resetQuickData(data);
            }
        }
    }

    private void showBanner(ArrayList<BannerInfo> data) {
        // No banners: the header container is hidden and switching is marked off. The pending
        // rotation is not removed here, but the handler only advances when the adapter has more
        // than one page.
        if (data == null || data.size() == 0) { // banner 图自己不显示
            startSwitching = false;
            mBannerContainer.setVisibility(View.GONE);
            return;
        }
        mBannerContainer.setVisibility(View.VISIBLE);
        if (isAdded()) {
            // Clears every callback and message on the handler before rebuilding. That includes
            // the rotation runnable and anything else posted to it, such as replies from the
            // update request.
            mHandler.removeCallbacksAndMessages(null);
            updateBannerIndicator(data.size());
            // The adapter is created once and reused afterward, so the pager keeps the same
            // fragment manager.
            if (mBannerAdapter == null) {
                mBannerAdapter = new BannerAdapter(getChildFragmentManager(), data);
            } else {
                mBannerAdapter.updateBannerData(data);
            }

            mBannerPager.setAdapter(mBannerAdapter);

            // Rotation and the dot listener are only set up for two or more banners; a single
            // banner stays still.
            if (mBannerAdapter.getCount() > 1) {
                mHandler.removeCallbacks(mChangeBannerPageRunnable);
                mHandler.postDelayed(mChangeBannerPageRunnable, SCROLL_TIME);
                startSwitching = true;
                mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg) {
                        // Highlights the dot whose index equals the selected position and resets
                        // the others.
                        for (int j = 0; j < mDotsContainer.getChildCount(); j++) {
                            ImageView img = (ImageView) mDotsContainer.getChildAt(j);
                            if (j == arg) {
                                img.setImageResource(R.drawable.guide_pot_sel);
                            } else {
                                img.setImageResource(R.drawable.guide_pot_nor);
                            }
                        }
                        // Restarting the timer on every page change means a manual swipe postpones
                        // the next automatic advance by a full 4 seconds.
                        mHandler.removeCallbacks(mChangeBannerPageRunnable);
                        mHandler.postDelayed(mChangeBannerPageRunnable, SCROLL_TIME);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });
            }
            if (data.size() > 0) {
                mListView.setBannerLoadOk(true);
            } else {
                mListView.setBannerLoadOk(false);
            }
        }
    }

    private void updateBannerIndicator(int count) {
        // Converts 5 dp to pixels; at density 2.0 each dot after the first gets 10 px of left
        // padding.
        int paddingPx = (int) (mBannerPaddingDp * getResources().getDisplayMetrics().density);
        mDotsContainer.removeAllViews();
        ImageView indicator;
        for (int i = 0; i < count; i++) {
            indicator = new ImageView(getActivity());
            if (i == 0) {
                indicator.setImageResource(R.drawable.guide_pot_sel);
                indicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                indicator.setImageResource(R.drawable.guide_pot_nor);
                indicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
                indicator.setPadding(paddingPx, 0, 0, 0);
            }
            mDotsContainer.addView(indicator);
        }
        // A single dot shows no position, so the indicator row is hidden for zero or one banner.
        if (mDotsContainer.getChildCount() <= 1) {
            mDotsContainer.setVisibility(View.GONE);
        } else {
            mDotsContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes rotation that onPause stopped, but only when there are more than one banner to
        // cycle.
        if (startSwitching && mBannerAdapter != null && mBannerAdapter.getCount() > 1) {
            mHandler.postDelayed(mChangeBannerPageRunnable, SCROLL_TIME);
        }
        PageTracker.getInstance().startCycling();
    }

    @Override
    public void onStart() {
        // Replays all sections that broadcasts could not update while the fragment was detached,
        // then clears the flag.
        if (needRefreshData) {
            mBuycenterAdapter.reloadData();
            needRefreshData = false;
            mAnotherQuickEnterAdapter.resetData();
            showBanner(com.lormevio.database.BannerControl.getInstance(getActivity()).getBanners());
            updateQuickEnter();
        }
        // Runs on every start; the 15-minute throttle inside decides whether a request is actually
        // made.
        tryLoadData(false);
        super.onStart();
    }

    private boolean getIsLogin() {
        return AppConfig.getInstance(getActivity()).isAtlBound();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (startSwitching) {
            mHandler.removeCallbacks(mChangeBannerPageRunnable);
        }
        PageTracker.getInstance().stopCycling();
    }


    /**
     * 尝试加载（抓取）数据，只有当距离上次update超过15分钟的时候才能加载（抓取）数据
     *
     * @param force
     */
    public void tryLoadData(boolean force) {
        // Only one update request runs at a time; calls made while it is running are dropped,
        // including forced ones.
        if (mUpdateThread != null && mUpdateThread.isRunning()) {
            return;
        }
        if (Utility.isNetworkAvailable(getActivity())) {
            if (!force) {
                // Reads the last refresh time from the key that onCreateView reset to 0. If it was
                // 10 minutes ago, 600000 < 900000 and the call returns.
                long lastCheckTime = mSp.getLong(ACTION_NEED_REFRESH_BUYCENTER_DATA, 0);

                long now = System.currentTimeMillis();
                long time = now - lastCheckTime;
                if (time < CHECK_UPDATE_INTERVAL) {
                    return;
                }
            }

            // The request gets this fragment's handler, so its replies go through the same isAdded
            // check as the banner messages.
            mUpdateThread = new AppStartInfoRequest(getActivity(), mHandler, AppConfig.getInstance(
                    getActivity()).getStartTradeUrl());
            mUpdateThread.register2();
        }
    }

    private void showNetError() {
    }

    private void hideNetError() {
    }

    /**
     * Ignored before the view and adapter exist or after the fragment is removed.
     */
    public void setInfoData(ArrayList<HomeInfoData> infoData) {
        if (!isAdded() || mBuycenterAdapter == null) {
            return;
        }
        mBuycenterAdapter.updateInfoData(infoData);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Records a click statistic and then opens the system network settings.
            case R.id.net_error_layout:
                ClickStatistics.record(getActivity(), "21", "9");
                Utility.openNetworkSettings(getActivity());
                break;
        }
    }

    @Override
    public void onNetChange(boolean network) {
        // A restored connection forces a refresh, skipping the 15-minute throttle.
        if (isAdded() && !isDetached() && network) {
            tryLoadData(true);
        }
    }

    @Override
    public void onTabClick(boolean isselect) {
        if (isAdded() && !isDetached()) {
            if (isselect) {
                Logger2.log(TAG, "购彩大厅可见刷新！");
                tryLoadData(isLoginStateChangeNeedRefreshData);
                isLoginStateChangeNeedRefreshData = false;
                // Tab selection also restarts banner rotation, which setBannerAutoChange only does
                // when switching is enabled.
                setBannerAutoChange(true);
            }
        }
    }

    /**
     * Pager adapter for the banner pages. It holds its own copy of the banner list and remembers
     * the fragment currently shown, so new data can be pushed into that live page.
     */
    public class BannerAdapter extends FragmentPagerAdapter {

        ArrayList<BannerInfo> mBanner = new ArrayList<BannerInfo>(0);

        private BannerFragment mCurrentFragment;

        public BannerAdapter(FragmentManager fm, List<BannerInfo> data) {
            super(fm);
            // Copies the list so later changes to the caller's list do not change the count the
            // pager sees.
            mBanner.addAll(data);
        }

        public void updateBannerData(List<BannerInfo> data) {
            if (data != null) {
                mBanner.clear();
                mBanner.addAll(data);
                notifyDataSetChanged();
                // FragmentPagerAdapter keeps fragments it has already created, so the visible page
                // is given the new list directly rather than rebuilt.
                BannerFragment fragment = getPrimaryItem();
                if (fragment != null) {
                    fragment.updateBannerDatas(mBanner);
                }
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Tracks the fragment the pager reports as current, for use in updateBannerData.
            mCurrentFragment = (BannerFragment) object;
        }

        public BannerFragment getPrimaryItem() {
            return mCurrentFragment;
        }

        public ArrayList<BannerInfo> getBannerData() {
            return mBanner;
        }

        @Override
        public int getCount() {
            return mBanner.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Converts the pager's position to an index into mBanner before building the page
            // fragment.
            int realPosition = LoopViewPager.toRealPosition(position, mBanner.size());
            return BannerFragment.newInstance(realPosition,mBanner);
        }
    }
}
