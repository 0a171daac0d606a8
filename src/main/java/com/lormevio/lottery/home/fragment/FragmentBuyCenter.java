/*
 * Builds the lottery home page: a banner carousel, up to three quick-entry tiles over a background
 * image, a rotating notice line, two operation-block lists and a ranked lottery list. initData
 * first fills every section from locally built defaults, then loadData hands mHandler and the
 * homepage URL to HomePageParser. Section updates come back as handler messages, and handleMessage
 * routes each one by its what code to a matching update method. Most update methods compare new
 * data with what the fields say is on screen and skip redundant redraws. Lifecycle callbacks and
 * tab clicks start or stop auto-cycling, and a login/logout broadcast, network reconnection or
 * pull-to-refresh trigger a reload.
 */
package com.lormevio.lottery.home.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.lormevio.common.app.NetworkUtil;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.BannerInfo;
import com.lormevio.interfaces.BottomTabOnclickListener;
import com.lormevio.lottery.MainActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.fragment.BaseNewFragment;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.home.a.LotteryConfig;
import com.lormevio.lottery.home.a.LotteryDetail;
import com.lormevio.lottery.home.a.LotteryGroup;
import com.lormevio.lottery.home.a.LotteryItem;
import com.lormevio.lottery.home.a.LotteryListData;
import com.lormevio.lottery.home.a.LotteryPrize;
import com.lormevio.lottery.home.adapter.LotteryListAdapter;
import com.lormevio.lottery.home.adapter.OperationBlockAdapter;
import com.lormevio.lottery.home.adapter.QuickEnterAdapter;
import com.lormevio.lottery.home.cache.HomeBanners;
import com.lormevio.lottery.home.cache.HomeCacheStore;
import com.lormevio.lottery.home.cache.HomeFunctionEntries;
import com.lormevio.lottery.home.cache.HomeModuleListComparator;
import com.lormevio.lottery.home.cache.LotteryEntries;
import com.lormevio.lottery.home.parser.HomePageParser;
import com.lormevio.lottery.home.widget.LoopTextSwitcher;
import com.lormevio.lottery.home.widget.Switcher;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.recycleview.RecyclerViewScrollListener;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 首页Fragment
 */
public class FragmentBuyCenter extends BaseNewFragment implements BottomTabOnclickListener,
        OnItemClickListener, LoopTextSwitcher.OnItemClickListener,
        XScrollView.OnRefreshListener {

    /**
     * Log tag passed to every Logger2 call in this class.
     */
    private static final String TAG = "FragmentBuyCenter";

    /**
     * Banner切换时间间隔
     */
    private static final int TIME_INTERVAL_BANNER = 8 * 1000;

    /**
     * 公告切换时间间隔
     */
    private static final int TIME_INTERVAL_NOTICE = 5 * 1000;

    /**
     * 最小刷新数据时间间隔，单位：毫秒
     */
    private static final int TIME_INTERVAL_REFRESH = 3000;

    /**
     * 自动更新彩种点击次数时的时间间隔，默认：12小时
     */
    private static final int TIME_INTERVAL_CLICKCOUNT = 12 * 60 * 60 * 1000;

    /**
     * 更新Banner
     */
    public static final int WHAT_BANNER = 10001;
    /**
     * 更新快捷入口
     */
    public static final int WHAT_QUICKENTER = 10002;
    /**
     * 更新快捷入口背景
     */
    public static final int WHAT_QUICKENTER_BG = 10003;
    /**
     * 更新跑马灯
     */
    public static final int WHAT_NOTICE = 10004;
    /**
     * 更新上面的运营位
     */
    public static final int WHAT_OPERATION_TOP = 10005;
    /**
     * 更新下面的运营位
     */
    public static final int WHAT_OPERATION_BOTTOM = 10006;
    /**
     * 更新底部Tab
     */
    public static final int WHAT_BOTTOM_TAB = 10007;

    public static final String SP_NEW_REG_55 = "SP_NEW_REG_55";
    public static final String SP_NEW_REG_55_STATUS = "SP_NEW_REG_55_STATUS";
    public static final String FLAG_NEW_REG_55 = "FLAG_NEW_REG_55";
    public static final String FLAG_NEW_REG_55_HAD_DONE = "FLAG_NEW_REG_55_HAD_DONE";

    /**
     * Of these broadcast actions, the receiver in this class registers only
     * ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA (see initView).
     */
    public static final String ACTION_NEED_REFRESH_BUYCENTER_BANNER = "ACTION_NEED_REFRESH_BUYCENTER_BANNER";
    public static final String ACTION_NEED_REFRESH_QUICK_ENTER = "ACTION_NEED_REFRESH_QUICK_ENTER";
    public static final String ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER = "ACTION_NEED_REFRESH_ANOTHER_QUICK_ENTER";
    public static final String ACTION_NEED_REFRESH_BUYCENTER_DATA = "ACTION_NEED_REFRESH_BUYCENTER_DATA";
    /**
     * 登录和退出发出的广播
     */
    public static final String ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA = "ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA";
    public static final String CHECK_UPDATE_TIME = "CHECK_UPDATE_TIME";

    /**
     * 最后成功更新时间
     */
    public static final String KEY_LAST_SUCCESS_UPDATE_TIME = "KEY_LAST_SUCCESS_UPDATE_TIME";

    public static final String SERVER_CURRENT_TIME = "SERVER_CURRENT_TIME";

    /**
     * 渠道号列表：无网络时，不在此列表中的渠道显示空页面
     */
    private static final Integer[] SOURCES = {
            1000, 1008, 1012, 1009, 1010, 1011, 1019,
            1021, 1027, 1029, 1189, 1141, 1147, 1148,
            1149, 1152, 1155, 1178, 1460, 1461, 1462, 1406};

    /**
     * Pull-to-refresh container holding every section; its refresh indicator is ended by any
     * handled message or by an offline loadData.
     */
    private XScrollView scrollView;

    /**
     * Container for the quick-entry grid; it is set to GONE whenever updateQuickEnter gets no
     * entries.
     */
    private FrameLayout flQuickEnter;
    private ImageView ivQuickEnter;
    private RecyclerView rlvQuickEnter;

    private BGABanner homeBanner;
    private LoopTextSwitcher noticeSwitcher;
    /**
     * Timer that drives noticeSwitcher. It is created on the first non-empty notice list and stays
     * null until then, so the pause and auto-change paths check it for null.
     */
    private Switcher switcher;

    private LinearLayout noticeContainer;
    private RecyclerView topOperationBlock;
    private RecyclerView bottomOperationBlock;
    private View divider1;
    private View divider2;
    private RecyclerView rlvLottery;
    /**
     * Each adapter is created on its section's first non-empty data and later given new lists
     * through refresh, so the RecyclerView keeps one adapter for its lifetime.
     */
    private QuickEnterAdapter quickEnterAdapter;
    private OperationBlockAdapter topOperationBlockAdapter;
    private OperationBlockAdapter bottomOperationBlockAdapter;
    private LotteryListAdapter lotteryListAdapter;

    /**
     * Time the last lottery-list message was handled; onTabClick compares it with
     * TIME_INTERVAL_REFRESH to throttle reloads. Starting at 0 lets the first visible tab click
     * always reload.
     */
    private long tab1LeaveTime = 0;

    /**
     * Assigned in initData before any network data can reach updateQuickEnterBackground.
     */
    private ImageOptions quickEnterBackgroundOptions;

    /**
     * URL of the background currently loaded; a repeat of the same URL skips the image load.
     */
    private String quickEnterBackgroundUrl;

    /**
     * Lists currently shown, kept for the sameness checks in the update methods. They are set back
     * to null when a section is hidden, so the next non-empty list always redraws.
     */
    private List<BannerInfo> bannerList;
    private List<LotteryConfig> quickEnterList;
    private List<LotteryGroup> noticeInfoList;

    /**
     * 彩种点击次数信息集合
     */
    private HashMap<String, Integer> lotteryClickCountMap;

    /**
     * 最后更新彩种Map的时间
     */
    private long lastUpdateLotteryClickCountMapTime = 0;

    /**
     * 是否已经加载了默认数据，防止数据被重复加载
     */
    private boolean hasLoadDefaultData = false;

    /**
     * Shown in place of scrollView when initData finds no network and the channel is not in
     * SOURCES.
     */
    private EmptyView emptyView;

    /**
     * Receives section updates posted by HomePageParser and applies them to the views from
     * handleMessage.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // 如果已经不再Attach到Activity 则直接返回
            if (!isAdded() || isDetached()) {
                // The fragment may have left its activity while a load was in flight, so the
                // handler is cleared and no view is touched.
                clear();
                return;
            }
            // Any incoming section ends the pull-to-refresh indicator, so it stops at the first
            // update rather than the last.
            scrollView.onRefreshComplete();
            // msg.obj is cast by the what code, so whoever posts a message must attach the
            // matching type, e.g. a List<BannerInfo> for WHAT_BANNER.
            switch (msg.what) {
                case WHAT_BANNER:
                    updateBanner((List<BannerInfo>) msg.obj);
                    break;
                case WHAT_QUICKENTER:
                    updateQuickEnter((List<LotteryConfig>) msg.obj);
                    break;
                case WHAT_QUICKENTER_BG:
                    updateQuickEnterBackground((String) msg.obj);
                    break;
                case WHAT_NOTICE:
                    updateNotice((List<LotteryGroup>) msg.obj);
                    break;
                case WHAT_OPERATION_TOP:
                    updateTopOperationBlock((List<LotteryPrize>) msg.obj);
                    break;
                case WHAT_OPERATION_BOTTOM:
                    updateBottomOperationBlock((List<LotteryPrize>) msg.obj);
                    break;
                // Tab相关
                case WHAT_BOTTOM_TAB:
                    updateMainBottomTab((List<LotteryDetail>) msg.obj);
                    break;
                // 彩种列表数据
                case 176:
                    tab1LeaveTime = System.currentTimeMillis();
                    handleLotteryListData((LotteryListData) msg.obj);
                    break;
                default:
                    break;
            }

        }
    };

    private BroadcastReceiver mRefreshDataListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Login and logout change the page content, so the whole page is requested again.
            if (ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA.equals(intent.getAction())) {
                Logger2.info(TAG, "接收到登录和退出发出的广播时，更新首页");
                loadData();
            }
        }
    };


    /**
     * No arguments are set; all content comes from defaults and network data.
     */
    public static FragmentBuyCenter newInstance() {
        FragmentBuyCenter fragment = new FragmentBuyCenter();
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_buycenter;
    }

    @Override
    protected void initView(View view) {
        // The outer scroll view reports pull-to-refresh gestures to onRefresh.
        scrollView = (XScrollView) findView(view, R.id.home_scrollview);
        scrollView.setonRefreshListener(this);
        emptyView = (EmptyView) findView(R.id.emptyview);
        // The same drawable is passed for both ImageOptions slots of every banner page.
        final ImageOptions options = ImageOptions.create(R.drawable.bannerdefault, R.drawable.bannerdefault);
        homeBanner = (BGABanner) findView(view, R.id.home_banner);
        homeBanner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                // The model is one BannerInfo from the list that updateBanner passes to setData,
                // and the view is inflated from layout_item_imageview.
                bindBannerItem(banner, (ImageView) view, (BannerInfo) model, position);
            }

            public void bindBannerItem(BGABanner banner, final ImageView imageView, final BannerInfo bannerInfo, int position) {
                // The image source is chosen in order: a non-empty network URL, then a non-zero
                // local resource id. Otherwise the empty URL is still passed to loadImage with the
                // options.
                String imageUrl = bannerInfo.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // 优先加载网络图片
                    ImageLoaderUtil.loadImage(imageView, imageUrl, options);
                } else {
                    // 设置本地图片
                    int bannerResId = bannerInfo.getBannerResId();
                    if (bannerResId != 0) {
                        imageView.setImageResource(bannerResId);
                    } else {
                        ImageLoaderUtil.loadImage(imageView, imageUrl, options);
                    }
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The banner's URL opens with its title. An analytics event fires only
                        // when the banner carries an evid.
                        Utility.openLink(getContext(), bannerInfo.getBannerUrl(), bannerInfo.getTitle());
                        String evid = bannerInfo.getEvid();
                        if (!TextUtils.isEmpty(evid)) {
                            AnalyticsHelper.onEvent(context, evid);
                        }
                    }
                });
            }
        });

        flQuickEnter = (FrameLayout) findView(view, R.id.home_quickenter_container);
        ivQuickEnter = (ImageView) findView(view, R.id.home_quickenter_background);
        rlvQuickEnter = (RecyclerView) findView(view, R.id.home_quickenter_recyclerview);
        // Three columns fit the three-entry cap in updateQuickEnter. Nested scrolling is off on
        // each list so the outer XScrollView does all scrolling.
        rlvQuickEnter.setHasFixedSize(true);
        rlvQuickEnter.addOnScrollListener(new RecyclerViewScrollListener());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rlvQuickEnter.setLayoutManager(gridLayoutManager);
        rlvQuickEnter.setNestedScrollingEnabled(false);

        noticeContainer = (LinearLayout) findView(view, R.id.home_notice_container);
        noticeSwitcher = (LoopTextSwitcher) findView(view, R.id.home_notice_textSwitcher);
        // Taps on a notice arrive in onItemClick(int) with the index of the text shown.
        noticeSwitcher.setOnItemClickListener(this);

        topOperationBlock = (RecyclerView) findView(view, R.id.home_top_operationblock);
        topOperationBlock.setHasFixedSize(true);
        topOperationBlock.addOnScrollListener(new RecyclerViewScrollListener());
        // Both operation blocks use vertical linear lists fed by their own OperationBlockAdapter.
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(getContext());
        topOperationBlock.setLayoutManager(topLayoutManager);
        topOperationBlock.setNestedScrollingEnabled(false);

        bottomOperationBlock = (RecyclerView) findView(view, R.id.home_bottom_operationblock);
        bottomOperationBlock.setHasFixedSize(true);
        bottomOperationBlock.addOnScrollListener(new RecyclerViewScrollListener());
        LinearLayoutManager bottomLayoutManager = new LinearLayoutManager(getContext());
        bottomOperationBlock.setLayoutManager(bottomLayoutManager);
        bottomOperationBlock.setNestedScrollingEnabled(false);

        divider1 = findView(view, R.id.home_top_divider1);
        divider2 = findView(view, R.id.home_top_divider2);

        rlvLottery = (RecyclerView) findView(view, R.id.home_lottery_recyclerview);
        rlvLottery.setHasFixedSize(true);
        rlvLottery.addOnScrollListener(new RecyclerViewScrollListener());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rlvLottery.setLayoutManager(layoutManager);
        rlvLottery.setNestedScrollingEnabled(false);

        // The receiver is registered on the host activity here and unregistered in onDestroy; the
        // two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NEED_REFRESH_ALL_BUYCENTER_DATA);
        getActivity().registerReceiver(mRefreshDataListener, filter);
    }

    @Override
    protected void initData() {
        // Used for every later quick-entry background load.
        this.quickEnterBackgroundOptions = ImageOptions.createDefault();

        // Offline start only: a channel source made only of digits is looked up in SOURCES. An
        // empty or non-numeric source skips the check and the page loads normally.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            String source = AppConfig.getInstance(getContext()).getChannelSource();
            if (!TextUtils.isEmpty(source) && TextUtils.isDigitsOnly(source)) {
                int sourceId = Integer.parseInt(source);
                // SOURCES is Integer[], so asList yields a List<Integer> and the boxed sourceId
                // compares by value. An int[] would become a one-element list and never match.
                if (!Arrays.asList(SOURCES).contains(sourceId)) {
                    // Returning here skips loadDefaultData, so hasLoadDefaultData stays false and
                    // onNetChange loads the defaults when the network comes back.
                    emptyView.setEmptyState(2);
                    scrollView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }

        scrollView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // Defaults go on screen first, so the page is filled while the network request runs and
        // network data then replaces them section by section.
        loadDefaultData();

        loadData();
    }

    /**
     * 加载默认数据
     */
    private void loadDefaultData() {
        // Banners, quick entries and the lottery list start from local builders. Passing null to
        // the notice, background and operation-block updates hides or clears those sections.
        updateBanner(HomeBanners.defaultBanners());
        updateNotice(null);

        updateQuickEnterBackground(null);
        updateTopOperationBlock(null);
        updateBottomOperationBlock(null);

        updateQuickEnter(HomeFunctionEntries.defaultFunctionEntries());
        updateLotteryList(LotteryEntries.buildLotteryEntries());

        // Returns to the top after the sections resize.
        scrollView.smoothScrollTo(0, 0);
        // 标记为已经加载了默认数据
        hasLoadDefaultData = true;
    }


    @Override
    public void onResume() {
        // Each helper does nothing when its widget has nothing to cycle, so these calls are
        // harmless on an empty page.
        setBannerAutoChange(true);
        setNoticeAutoChange(true);
        // 添加对Banner自动切换的控制
        setOPerationAutoChange(true);

        super.onResume();
    }

    @Override
    public void onPause() {
        // Cycling stops while the fragment is not in the foreground.
        setBannerAutoChange(false);
        setNoticeAutoChange(false);
        // 添加对Banner自动切换的控制
        setOPerationAutoChange(false);

        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the receiver that initView registered on the activity.
        getActivity().unregisterReceiver(mRefreshDataListener);
        super.onDestroy();
    }

    /**
     * 更新Banner
     *
     * @param bannerList
     */
    private void updateBanner(List<BannerInfo> bannerList) {
        // 如果为null 新开辟一个集合 用于放置默认数据
        if (bannerList == null || bannerList.isEmpty()) {
            // A null or empty list becomes a one-element list holding a blank BannerInfo, so the
            // carousel always has one page. An empty list passed in is itself modified.
            if (bannerList == null) {
                bannerList = new ArrayList<>(1);
            }
            if (bannerList.isEmpty()) {
                bannerList.add(new BannerInfo());
            }
        }

        // 如果没有不同 则直接跳出该方法
        if (HomeBanners.isSameBannerList(this.bannerList, bannerList)) {
            // Same data: only rewinds to the first page, and only when there is more than one page
            // to rewind.
            if (bannerList.size() > 1) {
                homeBanner.setCurrentItem(0);
            }
            return;
        }

        // The size decides behaviour. With 1 banner, autoplay and swiping are off and no indicator
        // shows; with 3, both are on and pages change every TIME_INTERVAL_BANNER (8000 ms).
        this.bannerList = bannerList;
        int size = this.bannerList.size();
        homeBanner.setAutoPlayAble(size > 1);
        homeBanner.setAllowUserScrollable(size > 1);
        homeBanner.setAutoPlayInterval(TIME_INTERVAL_BANNER);
        homeBanner.setIsNeedShowIndicatorOnOnlyOnePage(false);
        homeBanner.setData(R.layout.layout_item_imageview, this.bannerList, null);

    }

    /**
     * 更新快捷入口
     *
     * @param quickEnterList
     */
    private void updateQuickEnter(List<LotteryConfig> quickEnterList) {
        // No entries: hide the grid and forget the list, so the next non-empty list is never
        // judged the same.
        if (quickEnterList == null || quickEnterList.isEmpty()) {
            flQuickEnter.setVisibility(View.GONE);
            this.quickEnterList = null;
            return;
        }
        // 判断最新的数据与当前显示的数据是否有不同
        if (HomeFunctionEntries.isSameFunctionList(this.quickEnterList, quickEnterList)) {
            return;
        }

        // The untrimmed list is stored, so later sameness checks compare full lists while the
        // adapter only sees the first three.
        this.quickEnterList = quickEnterList;

        //最多允许三个内容
        if (quickEnterList.size() > 3) {
            // Keeps indices 0 to 2 in a new list. With 5 entries the fourth and fifth are dropped
            // from display only.
            List<LotteryConfig> list = new ArrayList<>(3);
            for (int i = 0; i < 3; i++) {
                list.add(quickEnterList.get(i));
            }
            quickEnterList = list;
        }

        flQuickEnter.setVisibility(View.VISIBLE);
        // The first adapter also gets this fragment as its click listener, which handles taps in
        // onItemClick(Adapter, View, int).
        if (this.quickEnterAdapter == null) {
            this.quickEnterAdapter = new QuickEnterAdapter(quickEnterList);
            this.quickEnterAdapter.setOnItemClickListener(this);
            rlvQuickEnter.setAdapter(this.quickEnterAdapter);
        } else {
            this.quickEnterAdapter.refresh(quickEnterList);
        }
    }

    /**
     * 更新快捷入口背景
     *
     * @param url
     */
    private void updateQuickEnterBackground(String url) {
        // A non-empty URL loads only when it differs from the stored one. Null or empty clears the
        // image with resource 0 and forgets the URL, so the same URL later loads again.
        if (!TextUtils.isEmpty(url)) {
            if (!HomeFunctionEntries.isSameText(this.quickEnterBackgroundUrl, url)) {
                this.quickEnterBackgroundUrl = url;
                ImageLoaderUtil.loadImage(ivQuickEnter, this.quickEnterBackgroundUrl, quickEnterBackgroundOptions);
            }
        } else {
            //没有背景地址时清空背景图
            ivQuickEnter.setImageResource(0);
            this.quickEnterBackgroundUrl = null;
        }
    }

    /**
     * 更新公告
     *
     * @param noticeInfoList 公告
     */
    private void updateNotice(List<LotteryGroup> noticeInfoList) {

        // No notices: hide the line, forget the list and pause a running switcher so it stops
        // cycling hidden text.
        if (noticeInfoList == null || noticeInfoList.isEmpty()) {
            noticeContainer.setVisibility(View.GONE);
            this.noticeInfoList = null;
            if (switcher != null && !switcher.isPaused()) {
                switcher.pause();
            }
            return;
        }

        // 判断最新的数据是否与当前显示的对象有不同
        if (HomeModuleListComparator.isSameModuleList(this.noticeInfoList, noticeInfoList)) {
            // Same data: restart from the first notice when there are several.
            if (noticeSwitcher != null && noticeInfoList.size() > 1) {
                noticeSwitcher.setCurrentPosition(0);
            }
            return;
        }

        this.noticeInfoList = noticeInfoList;
        int size = this.noticeInfoList.size();
        // Texts are the group names in list order, so a tapped position indexes the same entry of
        // noticeInfoList in onItemClick(int).
        String[] array = new String[size];
        for (int i = 0; i < size; i++) {
            array[i] = this.noticeInfoList.get(i).getGroupName();
        }
        noticeSwitcher.setTextArray(array);
        noticeContainer.setVisibility(View.VISIBLE);

        // Created once and reused; later lists only swap the text array.
        if (switcher == null) {
            switcher = new Switcher(getActivity());
            switcher.setTextSwitcher(noticeSwitcher);
            switcher.setInterval(TIME_INTERVAL_NOTICE);
            switcher.setDirection(Switcher.Direction.NEXT);
        }

        // A single notice stays still; two or more rotate every TIME_INTERVAL_NOTICE (5000 ms).
        if (size > 1) {
            switcher.start();
        } else {
            switcher.pause();
        }
    }

    /**
     * 更新顶部运营位
     *
     * @param prizeList
     */
    private void updateTopOperationBlock(List<LotteryPrize> prizeList) {
        // No blocks: hide the list and its divider, and clear any adapter so old items do not show
        // when the block reappears.
        if (prizeList == null || prizeList.isEmpty()) {
            divider1.setVisibility(View.GONE);
            topOperationBlock.setVisibility(View.GONE);

            if (topOperationBlockAdapter != null) {
                topOperationBlockAdapter.clear();
            }
            return;
        }
        // There is no sameness check here; every non-empty list goes to the adapter.
        divider1.setVisibility(View.VISIBLE);
        topOperationBlock.setVisibility(View.VISIBLE);
        if (this.topOperationBlockAdapter == null) {
            this.topOperationBlockAdapter = new OperationBlockAdapter(getContext(), prizeList);
            this.topOperationBlock.setAdapter(topOperationBlockAdapter);
        } else {
            topOperationBlockAdapter.refresh(prizeList);
        }
    }

    /**
     * 更新下方运营位
     *
     * @param prizeList
     */
    private void updateBottomOperationBlock(List<LotteryPrize> prizeList) {

        // Same pattern as the top block, using divider2.
        if (prizeList == null || prizeList.isEmpty()) {
            divider2.setVisibility(View.GONE);
            bottomOperationBlock.setVisibility(View.GONE);
            if (bottomOperationBlockAdapter != null) {
                bottomOperationBlockAdapter.clear();
            }
            return;
        }

        divider2.setVisibility(View.VISIBLE);
        bottomOperationBlock.setVisibility(View.VISIBLE);
        if (this.bottomOperationBlockAdapter == null) {
            this.bottomOperationBlockAdapter = new OperationBlockAdapter(getContext(), prizeList);
            this.bottomOperationBlock.setAdapter(bottomOperationBlockAdapter);
        } else {
            bottomOperationBlockAdapter.refresh(prizeList);
        }
    }

    /**
     * 检查分割线显示状态
     * <p>
     * 确保在彩种不可见时，分割线也被隐藏
     */
    private void checkDividerState() {
        // Called after each lottery-list update; only divider1 is checked here, and divider2 is
        // left to updateBottomOperationBlock.
        if (divider1.getVisibility() == View.VISIBLE && rlvLottery.getVisibility() == View.GONE) {
            divider1.setVisibility(View.GONE);
        } else if (divider1.getVisibility() == View.VISIBLE && rlvLottery.getVisibility() == View.VISIBLE) {
            divider1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理彩种列表数据
     *
     * @param listData
     */
    private void handleLotteryListData(LotteryListData listData) {
        // The result is the first getTotal() items, then up to getPage() ranked extra items, then
        // lottery-group entries. A null listData leaves the list unchanged.
        if (listData != null) {
            int pageSize = listData.getPage();
            int topSize = listData.getTotal();
            List<LotteryItem> extraItems = listData.getExtraItems();
            List<LotteryItem> items = listData.getItems();
            List<LotteryItem> pageList = new ArrayList<>();
            List<LotteryItem> topList = new ArrayList<>();
            List<LotteryItem> extraList = new ArrayList<>();
            List<LotteryItem> resultList = new ArrayList<>();

            // Missing lists count as empty, so the steps below never see null.
            if (items == null) {
                items = new ArrayList<LotteryItem>();
            }

            if (null == extraItems) {
                extraItems = new ArrayList<LotteryItem>();
            }

            //先把置顶的集合拿到
            if (topSize >= items.size()) {
                topList.addAll(items);
            } else {
                for (int i = 0; i < topSize; i++) {
                    topList.add(items.get(i));
                }
            }

            int size = extraItems.size();
            String itemName;

            // The click-count map is reloaded when missing or at least TIME_INTERVAL_CLICKCOUNT
            // (43,200,000 ms) old, and each reload is saved to HomeCacheStore.
            if (lotteryClickCountMap == null || System.currentTimeMillis() - lastUpdateLotteryClickCountMapTime >= TIME_INTERVAL_CLICKCOUNT) {
                lotteryClickCountMap = LotteryEntries.loadRecentGidRanks(getContext());
                lastUpdateLotteryClickCountMapTime = System.currentTimeMillis();
                HomeCacheStore.saveClickCounts(this.getContext(), lotteryClickCountMap);
            }

            // 彩种组放到末尾，其余按点击次数设置排序值
            for (int i = 0; i < size; i++) {
                LotteryItem item = extraItems.get(i);
                itemName = item.getName();

                // Group entries are collected unranked for the end of the list. Other items get
                // their click count as rank, or 0 when the map has no entry for the name.
                if (LotteryEntries.isLotteryGroupId(itemName)) {
                    extraList.add(item);
                } else {
                    if (lotteryClickCountMap.containsKey(itemName)) {
                        item.setRank(lotteryClickCountMap.get(itemName));
                    } else {
                        item.setRank(0);
                    }
                }
            }

            // This removes the group entries from the list inside listData itself, then sorts the
            // rest by LotteryItem's natural order, which can use the ranks just set.
            extraItems.removeAll(extraList);
            Collections.sort(extraItems);

            // Example: 4 ranked extras with page 2 keep the first two after sorting; page 0 or
            // less keeps none.
            if (pageSize >= extraItems.size()) {
                pageList.addAll(extraItems);
            } else {
                for (int i = 0; i < pageSize; i++) {
                    pageList.add(extraItems.get(i));
                }
            }

            // Final order: pinned items, ranked extras, then groups, e.g. [i0, i1, A, G].
            resultList.addAll(topList);
            resultList.addAll(pageList);
            resultList.addAll(extraList);

            updateLotteryList(resultList);
        }
    }

    /**
     * 更新彩种列表
     *
     * @param entries
     */
    private void updateLotteryList(List<LotteryItem> entries) {
        // An empty list hides the list together with its label and divider.
        if (entries == null || entries.isEmpty()) {
            rlvLottery.setVisibility(View.GONE);
            findView(R.id.home_lottery_label).setVisibility(View.GONE);
            findView(R.id.home_lottery_divider).setVisibility(View.GONE);
        } else {
            rlvLottery.setVisibility(View.VISIBLE);
            findView(R.id.home_lottery_label).setVisibility(View.VISIBLE);
            findView(R.id.home_lottery_divider).setVisibility(View.VISIBLE);
            if (this.lotteryListAdapter == null) {
                this.lotteryListAdapter = new LotteryListAdapter(entries);
                this.rlvLottery.setAdapter(this.lotteryListAdapter);
            } else {
                this.lotteryListAdapter.refresh(entries);
            }
        }

        // Runs for both empty and non-empty lists, so divider1 follows the list's visibility.
        checkDividerState();
    }

    /**
     * 更新主页底部Tab
     *
     * @param bottomTabs
     */
    private void updateMainBottomTab(List<LotteryDetail> bottomTabs) {
        FragmentActivity activity = getActivity();
        // Tabs are passed on only when the host is a MainActivity; other hosts ignore them.
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).updateMainBottomTab(bottomTabs);
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Only quick-entry taps are handled. The entry's tag is the link, its key the title and
        // its note the analytics event id, each used only when non-empty.
        if (adapter instanceof QuickEnterAdapter) {
            LotteryConfig lotteryConfig = ((QuickEnterAdapter) adapter).getItem(position);
            if (lotteryConfig != null) {
                String tag = lotteryConfig.getTag();//详情地址
                if (!TextUtils.isEmpty(tag)) {
                    Utility.openLink(getActivity(), tag, lotteryConfig.getKey());
                }

                String note = lotteryConfig.getNote();//evid
                if (!TextUtils.isEmpty(note)) {
                    AnalyticsHelper.onEvent(getContext(), note);
                }
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from noticeSwitcher and indexes the stored list. The group id is the
        // link, the name the title and the icon the event id.
        LotteryGroup lotteryGroup = noticeInfoList.get(position);
        Utility.openLink(getContext(), lotteryGroup.getGroupId(), lotteryGroup.getGroupName());
        String icon = lotteryGroup.getGroupIcon();
        if (!TextUtils.isEmpty(icon)) {
            AnalyticsHelper.onEvent(getContext(), icon);
        }
    }


    @Override
    public void onTabClick(boolean isAutoChange) {
        // 防空操作
        if (!isAdded() || isDetached())
            return;
        // 对三个Banner进行无线循环的控制
        setBannerAutoChange(isAutoChange);
        setNoticeAutoChange(isAutoChange);
        // 添加对Banner自动切换的控制
        setOPerationAutoChange(isAutoChange);

        // Example: list data arrived at time t. A tab click at t+2000 does not reload; one at
        // t+5000 does. A click that hides the tab never reloads.
        if (isAutoChange && System.currentTimeMillis() - tab1LeaveTime > TIME_INTERVAL_REFRESH) {
            Logger2.info(TAG, "购彩大厅可见且间隔时间大于3秒，请求刷新！");
            loadData();
        }
    }

    @Override
    public void onNetChange(boolean connected) {
        // Losing the connection changes nothing; only a reconnect shows the page and reloads.
        if (!isAdded() || isDetached()) {
            return;
        }
        if (connected) {
            this.scrollView.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            // True only when initData returned early to the empty view, so defaults are not loaded
            // twice.
            if (!hasLoadDefaultData) {
                this.loadDefaultData();
            }
            this.loadData();
        }
    }

    @Override
    public void onRefresh() {
        // A pull gesture reloads the page; the indicator ends when the first section message
        // arrives.
        loadData();
    }

    /**
     * 开启或者停止Banner轮播
     *
     * @param isAutoChange
     */
    private void setBannerAutoChange(boolean isAutoChange) {
        // A single banner never autoplays, so there is nothing to start or stop.
        if (homeBanner == null || this.bannerList == null) {
            return;
        }
        if (this.bannerList.size() <= 1) {
            return;
        }
        if (isAutoChange) {
            homeBanner.startAutoPlay();
            Logger2.info(TAG, "Banner开始滚动...");
        } else {
            homeBanner.stopAutoPlay();
            Logger2.info(TAG, "Banner停止滚动...");
        }
    }

    /**
     * 开启或停止公告切换
     *
     * @param isAutoChange
     */
    private void setNoticeAutoChange(boolean isAutoChange) {
        // Nothing to do before the first notice list or while the line is hidden.
        if (switcher == null || noticeContainer.getVisibility() != View.VISIBLE) {
            return;
        }

        // Rotation runs only with two or more texts and auto-change on; any other case pauses.
        if (noticeSwitcher.getSwitcherCount() > 1 && isAutoChange) {
            switcher.start();
            Logger2.info(TAG, "公告开始滚动...");
        } else {
            switcher.pause();
            Logger2.info(TAG, "公告停止滚动...");
        }
    }

    /**
     * 开启或者停止运营位轮播
     *
     * @param isAutoChange
     */
    private void setOPerationAutoChange(boolean isAutoChange) {
        // Each operation block is forwarded only once its adapter exists, together with the
        // RecyclerView it drives.
        if (topOperationBlockAdapter != null) {
            topOperationBlockAdapter.setBannerAutoChange(topOperationBlock, isAutoChange);
        }

        if (bottomOperationBlockAdapter != null) {
            bottomOperationBlockAdapter.setBannerAutoChange(bottomOperationBlock, isAutoChange);
        }
    }

    /**
     * Load remote home page data
     */
    private void loadData() {
        // Offline, only the refresh indicator is ended and the current content stays.
        if (!Utility.isNetworkAvailable(getContext())) {
            scrollView.onRefreshComplete();
        } else {
            // mHandler goes to the parser with the configured homepage URL, so section updates can
            // return as messages handled in handleMessage.
            String url = AppConfig.getInstance(getContext()).getLotteryHomepageUrl();
            (new HomePageParser(getContext(), mHandler, url)).register2();
        }
    }
}
