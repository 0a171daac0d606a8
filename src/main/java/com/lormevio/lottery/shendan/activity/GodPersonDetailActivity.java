/*
 * Shows one user's profile (avatar, display name, total reward and an optional banner) above a
 * two-tab pager of that user's orders, split into ongoing and finished. Every load goes through
 * loadGodPersonDetailData, which starts a GodPersonDetailsTask with mHandler. mHandler then
 * dispatches on msg.what and uses msg.arg1 to pick the tab. The shared queryType field decides
 * which tab and which page counter a request uses. Tab switches, pull-to-refresh, the empty-view
 * retry and the fragments' refresh and load-more callbacks set queryType and then call the same
 * loader. The share button goes through a storage-permission check and then showShareMenu, which
 * builds the share text and link from personInfo.
 */
package com.lormevio.lottery.shendan.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormevio.common.imageloader.ImageOptions;
import com.lormevio.data.RecordCount;
import com.lormevio.interfaces.PremissionCallbackListerner;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.fragment.GodOrderBannerFragment;
import com.lormevio.lottery.shendan.fragment.GodPersonOrderFragment;
import com.lormevio.lottery.shendan.godperson.GodPersonDetailsTask;
import com.lormevio.lottery.shendan.utils.ShendanUtils;
import com.lormevio.lottery.shendan.widget.NestedViewPager;
import com.lormevio.lottery.shendan.widget.PtrLormeVioFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.lormevio.lottery.shendan.widget.StickyNavLayout;
import com.lormevio.permission.PermissionChecker;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.ImageLoaderUtil;
import com.lormevio.utils.Logger2;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;
import com.umeng.socialize.media.UMImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Description 大神详情界面
 */

public class GodPersonDetailActivity extends BaseActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, PremissionCallbackListerner, GodPersonOrderFragment.OnLoadMoreListener, LormevioSwitchTitle.PageChangeListener, XScrollView.OnRefreshListener {

    /**
     * Tag passed to Logger2 for every log line written by this screen.
     */
    private static final String TAG = "GodPersonDetailActivity";

    /**
     * Intent extra key read by dealIntent; a missing or empty value falls back to the logged-in
     * user name from AppConfig.
     */
    public static final String USER_NAME = "user_name";//要查询的用户名

    /**
     * These values double as ViewPager positions in pageChange, as the type given to each order
     * fragment, and as msg.arg1 in handler messages, so index 0 must stay the ongoing tab.
     */
    public static final int TYPE_ONGOING = 0;
    public static final int TYPE_FINISHED = 1;

    private StickyNavLayout stickyNavLayout;

    private GodPersonOrderFragment onGoingFragment;
    private GodPersonOrderFragment finishedFragment;

    private PtrLormeVioFrameLayout mPtrFrame;

    private EmptyView emptyView;

    /**
     * The array length sets the adapter's page count and the order of the switch-title labels, so
     * it must match the two fragments added in initViews.
     */
    private String[] mTitles = {"进行中", "已完成"};

    private LormevioSwitchTitle mSwitchTitle;
    private NestedViewPager mViewPager;

    /**
     * Shared request state, written by pageChange, onRefresh(fragment, type) and onLoadMore, and
     * read when a request is built; the handler routes results by msg.arg1 instead.
     */
    private int queryType = TYPE_ONGOING;//默认查询进行中的订单

    //个人信息相关视图
    private ImageView ivHeader;
    private TextView tvUserName;
    private TextView tvTotalReward;
    private FrameLayout bannerContainer;


    private String userName;//用户名
    private GodOrderBannerFragment mBannerFragment;

    private ImageOptions defaultOptions;

    private GodPersonInfo personInfo;//大神信息

    /**
     * Set only when the header image target fires, then reused as the share image; it stays null
     * until the avatar has loaded.
     */
    private Bitmap headerBitmap;

    /**
     * The task is given this handler. Every message first ends any pull-to-refresh and hides the
     * loading progress, whatever its what code.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            // Once the activity is finishing or destroyed, pending messages are cleared and no
            // view or fragment is touched.
            if (isDestroy() || isFinishing()) {
                clear();
                return;
            }

            mPtrFrame.refreshComplete();
            hideLoadingProgress();
            switch (msg.what) {
                // Codes 1 and 2 share a branch. Code 1 puts the tab named by arg1 into empty state
                // 1; code 2 treats arg1 as a server error code and shows it in a dialog.
                case 1:
                case 2:
                    if (msg.what == 1) {
                        if (msg.arg1 == TYPE_ONGOING) {
                            onGoingFragment.updateEmptyViewState(1);
                            onGoingFragment.updateEmptyViewVisibility();
                        } else {
                            finishedFragment.updateEmptyViewState(1);
                            finishedFragment.updateEmptyViewVisibility();
                        }
                    } else {
                        DialogUtils.showServerErrorDialogWithCode(GodPersonDetailActivity.this, msg.arg1, null);
                    }

                    break;
                // Both codes reset the arg1 tab to empty state 0, but only 167 carries an order
                // list in obj, which replaces that fragment's list.
                case 6:
                case 167://查询大神跟单历史
                    if (msg.arg1 == TYPE_ONGOING) {
                        onGoingFragment.updateEmptyViewState(0);
                        if (msg.what == 167) {
                            onGoingFragment.updateGodOrder((ArrayList) msg.obj);
                        }
                    } else {
                        finishedFragment.updateEmptyViewState(0);
                        if (msg.what == 167) {
                            finishedFragment.updateGodOrder((ArrayList) msg.obj);
                        }
                    }

                    break;

                // A null or empty page shows a toast but is still handed to addAllGodOrder for the
                // arg1 tab.
                case 168://加载更多跟单历史
                    ArrayList orders = (ArrayList) msg.obj;
                    if (orders == null || orders.isEmpty())
                        GodPersonDetailActivity.this.showToast(getString(R.string.data_load_empty));

                    if (msg.arg1 == TYPE_ONGOING)
                        onGoingFragment.addAllGodOrder(orders);
                    else finishedFragment.addAllGodOrder(orders);
                    break;

                // personInfo may arrive as null; updateBanner then hides the banner and
                // updateUserInfo shows "--" placeholders.
                case 169://获取大神信息
                    personInfo = (GodPersonInfo) msg.obj;
                    if (personInfo != null) {
                        Logger2.log(TAG, personInfo.toString());
                    }

                    updateBanner();
                    updateUserInfo();
                    break;

                //处理查询跟单历史记录条数的结果
                case 18:
                    // Counts are kept because load-more reads their page number; for example, a
                    // stored page 2 makes the next request ask for page 3.
                    if (msg.arg1 == TYPE_ONGOING) {
                        recordCountOnGoing = (RecordCount) msg.obj;
                        onGoingFragment.setRecordCount(recordCountOnGoing);
                    } else {
                        recordCountFinished = (RecordCount) msg.obj;
                        finishedFragment.setRecordCount(recordCountFinished);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Read by loadGodPersonDetailData(true) to compute the next page for each tab; each one is
     * filled by a code 18 message for its tab.
     */
    private RecordCount recordCountOnGoing;//进行中
    private RecordCount recordCountFinished;//已经完成
    /**
     * Stays true until the first pageChange call. While it is true, every load shows the loading
     * progress, and that first switch triggers one extra load before the flag clears.
     */
    private boolean isFirstSwitch = true;

    /**
     * 获得启动当前界面的intent
     *
     * @param context 上下文
     * @return start intent
     */
    public static Intent getStartIntent(Context context) {
        // Defaults the viewed user to the account stored in AppConfig, which makes the screen show
        // "我的详情".
        return getStartIntent(context, AppConfig.getInstance(context).getUserName());
    }

    /**
     * 获得启动当前界面的intent
     *
     * @param context  上下文
     * @param userName 要查询的用户名
     * @return start intent
     */
    public static Intent getStartIntent(Context context, String userName) {
        Intent intent = new Intent(context, GodPersonDetailActivity.class);
        intent.putExtra(USER_NAME, userName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_godperson_detail);
        setPremissionBack(this);
        dealIntent(getIntent());
        initImageLoaderOptions();
        initViews();

        //初始化用户头像和昵称
        updateUserInfo();

        // With no network, the empty view replaces the content and no request is sent until its
        // retry action is used.
        if (!Utility.isNetworkAvailable(this)) {//无网络,显示无网络界面
            emptyView.setVisibility(View.VISIBLE);
            stickyNavLayout.setVisibility(View.GONE);
        } else {//有网络就加载个人信息和跟单记录
            //进入界面就发起请求----获取第一个tab上的数据
            loadGodPersonDetailData(false);
        }

        //无网络时,获取个人信息,跟单记录,以及跟单记录条数的请求均不发送
    }


    /**
     * 初始化图片加载器
     */
    private void initImageLoaderOptions() {
        // The default header drawable serves as both placeholder and error image; the options are
        // then rebuilt around a custom target.
        defaultOptions = ImageOptions.create(R.drawable.ic_default_header, R.drawable.ic_default_header);
        defaultOptions = ImageOptions.newBuilder(defaultOptions).target(new SimpleTarget<GlideBitmapDrawable>() {
            @Override
            public void onResourceReady(GlideBitmapDrawable resource, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                // The target keeps the decoded bitmap for sharing and sets it on ivHeader itself,
                // checking for null because the view may not be bound yet.
                onHeaderLoaded(resource, glideAnimation);
            }

            public void onHeaderLoaded(GlideBitmapDrawable headBitmap, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
                headerBitmap = headBitmap.getBitmap();
                if (ivHeader != null) {//ivHeader 可能尚未初始化
                    ivHeader.setImageBitmap(headerBitmap);
                }
            }
        })
                .build();
    }

    /**
     * A null intent or an empty extra both leave userName empty, which then falls back to the
     * current account.
     */
    private void dealIntent(Intent intent) {

        if (intent != null) {
            userName = intent.getStringExtra(USER_NAME);
        }

        if (TextUtils.isEmpty(userName)) {
            userName = AppConfig.getInstance(this).getUserName();
        }

        Logger2.log(TAG, "用户名：" + userName);
    }

    private void initViews() {

        //标题相关
        TextView labelCenter = (TextView) findViewById(R.id.label_center);
        // Viewing another user's name gives "大神详情"; the viewer's own name or an empty name gives
        // "我的详情".
        if (!TextUtils.isEmpty(userName) && !userName.equals(AppConfig.getInstance(this).getUserName())) {
            labelCenter.setText("大神详情");
        } else {
            labelCenter.setText("我的详情");
        }
        labelCenter.setOnClickListener(this);

        TextView labelRight = (TextView) findViewById(R.id.label_right);
        // The share button is shown and clickable only when the user state is 0; in any other
        // state it is hidden and gets no listener.
        int userState = Utility.getUserState();
        if (userState == 0) {
            labelRight.setText("");
            labelRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_godorder_share), null, null, null);
            labelRight.setOnClickListener(this);
            labelRight.setVisibility(View.VISIBLE);
        } else {
            labelRight.setVisibility(View.GONE);
        }


        stickyNavLayout = (StickyNavLayout) findViewById(R.id.godperson_stickynavlayout);

        mPtrFrame = (PtrLormeVioFrameLayout) findViewById(R.id.godperson_scrollview);

        mPtrFrame.setResistance(1.9f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            // Pull-to-refresh is allowed only at the sticky layout's top and once the banner
            // fragment reports hasInit; a refresh reloads page 1 of the current tab.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //标题栏滚动到顶部且banner初始化成功
                return stickyNavLayout.getScrollY() == 0 && (mBannerFragment == null || mBannerFragment.hasInit);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadGodPersonDetailData(false);
            }
        });

        //无网络提示
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        // Retry swaps the empty view back to the content before reloading, because the loader
        // re-checks the network and may show the empty view again.
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                emptyView.setVisibility(View.GONE);
                stickyNavLayout.setVisibility(View.VISIBLE);
                loadGodPersonDetailData(false);
            }
        });


        ivHeader = (ImageView) findViewById(R.id.godperson_header);
        tvUserName = (TextView) findViewById(R.id.godperson_username);
        tvTotalReward = (TextView) findViewById(R.id.godperson_reward);
        bannerContainer = (FrameLayout) findViewById(R.id.godperson_banner);

        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.godperson_switchtitle);
        mViewPager = (NestedViewPager) findViewById(R.id.godperson_viewpager);

        mViewPager.setNestedParent(mPtrFrame);

        // A banner fragment the FragmentManager already holds in the container is reused, so only
        // one is ever added; otherwise a new one is committed.
        mBannerFragment = (GodOrderBannerFragment) getSupportFragmentManager().findFragmentById(R.id.godperson_banner);
        if (mBannerFragment == null) {
            mBannerFragment = new GodOrderBannerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.godperson_banner, mBannerFragment).commit();
        }
        mBannerFragment.setNestedParent(mPtrFrame);

        List<GodPersonOrderFragment> list = new ArrayList<>();

        // New tab fragments are created on every onCreate, with ongoing at index 0 and finished at
        // index 1 to match the TYPE constants and mTitles.
        onGoingFragment = GodPersonOrderFragment.newInstance(TYPE_ONGOING);
        finishedFragment = GodPersonOrderFragment.newInstance(TYPE_FINISHED);
        onGoingFragment.setOnLoadMoreListener(this);
        finishedFragment.setOnLoadMoreListener(this);
        list.add(onGoingFragment);
        list.add(finishedFragment);

        GodPersonDetailActivity.TabFragmentAdapter adapter = new GodPersonDetailActivity.TabFragmentAdapter(getSupportFragmentManager(), list);

        mViewPager.setAdapter(adapter);

        // Passing this registers pageChange as the callback for tab changes coming from the switch
        // title.
        mSwitchTitle.setParams(mViewPager, Arrays.asList(mTitles), this);

    }


    @Override
    public void onClick(View v) {
        // Tapping the title closes the screen. Share does nothing until personInfo has loaded. The
        // header case opens a preview of personInfo's header URL, animated from ivHeader.
        switch (v.getId()) {
            case R.id.label_center://点击标题,关闭界面
                finish();
                break;
            case R.id.label_right://点击标题中的分享
                if (personInfo != null) {
                    checkPermission();
                }
                break;
            case R.id.godperson_header://点击头像,查看大图
                PreviewImageActivity.gotoPreviewImagePage(GodPersonDetailActivity.this, personInfo.getHeaderUrl(), ivHeader);
                break;

            default:
                break;
        }
    }

    /**
     * 个人信息界面中滚动的banner
     */
    private void updateBanner() {

        // The banner shows only for a loaded user whom ShendanUtils.isSingleGame accepts;
        // updateTopViews is called after every visibility change.
        if (personInfo != null && ShendanUtils.isSingleGame(personInfo)) {
            bannerContainer.setVisibility(View.VISIBLE);
            mBannerFragment.updateGodPersonBanner(personInfo);
        } else {
            bannerContainer.setVisibility(View.GONE);
        }

        stickyNavLayout.updateTopViews();
    }

    /**
     * 更新用户基本信息（包括头像，累计奖金，昵称等）
     */
    private void updateUserInfo() {

        // When no info has loaded, "--" is not empty or "0", so it is formatted into total_reward.
        // A value of "0" or "" shows no_reward, and "1200" is formatted as the reward amount.
        String totalWin = personInfo == null ? "--" : personInfo.getTotalReward();

        if (TextUtils.isEmpty(totalWin) || "0".equals(totalWin)) {
            tvTotalReward.setText(getString(R.string.no_reward));
        } else
            tvTotalReward.setText(String.format(getString(R.string.total_reward), totalWin));

        String displayName = personInfo == null ? "--" : personInfo.getDisplayName();

        tvUserName.setText(displayName);

        // The URL is null until info has loaded; defaultOptions supplies the default header
        // drawable and routes the result to the custom target.
        String headerUrl = personInfo == null ? null : personInfo.getHeaderUrl();
        ImageLoaderUtil.loadImage(ivHeader, headerUrl, defaultOptions);
    }


    /**
     * 获取大神详情数据
     */
    private void loadGodPersonDetailData(boolean loadMore) {

        // Offline, the method shows a dialog, stops the refresh and progress indicators, and
        // refreshes the empty-view visibility of the current tab only.
        if (!Utility.isNetworkAvailable(this)) {//直接弹出网络错误提示
            DialogUtils.showNoNetworkDialog(this);
            mPtrFrame.refreshComplete();
            hideLoadingProgress();
            if (queryType == TYPE_ONGOING) {
                onGoingFragment.updateEmptyViewVisibility();
            } else {
                finishedFragment.updateEmptyViewVisibility();
            }

        } else {//有网络就加载个人信息和跟单记录

            // Makes sure the content is visible again in case an earlier offline state had swapped
            // in the empty view.
            if (emptyView.getVisibility() != View.GONE)
                emptyView.setVisibility(View.GONE);
            if (stickyNavLayout.getVisibility() != View.VISIBLE)
                stickyNavLayout.setVisibility(View.VISIBLE);
            if (isFirstSwitch) {
                showLoadingProgress();
            }

            String requestDetailUrl = AppConfig.getInstance(getApplicationContext()).getShareUserDetailsUrl();

            //加载更多的时候请求其他页数
            int pageNum = loadMore ? 0 : 1;

            if (loadMore) {
                if (queryType == TYPE_ONGOING) {
                    pageNum = recordCountOnGoing.getPageNum() + 1;
                } else {
                    pageNum = recordCountFinished.getPageNum() + 1;
                }
            }

            // Requests 10 orders per page for userName and the current tab; results come back
            // asynchronously as mHandler messages.
            new GodPersonDetailsTask(this, mHandler, requestDetailUrl, queryType, userName, pageNum, 10, loadMore).register2();
        }

    }

    /**
     * ViewPager切换接口
     *
     * @param position 当前位置索引，从0开始
     */
    @Override
    public void pageChange(int position) {
        // Positions other than 0 and 1 leave queryType unchanged.
        if (position == TYPE_ONGOING) {
            //点击进行中
            queryType = TYPE_ONGOING;

        } else if (position == TYPE_FINISHED) {
            queryType = TYPE_FINISHED;

        }

        // Only the first switch triggers a load; later switches rely on data already shown in each
        // fragment.
        if (isFirstSwitch) {
            loadGodPersonDetailData(false);
            isFirstSwitch = false;
        }
    }

    /**
     * 刷新界面,及下拉刷新
     */
    @Override
    public void onRefresh() {
        loadGodPersonDetailData(false);
    }


    @Override
    public void onRefresh(GodPersonOrderFragment fragment, int type) {
        // The fragment's own type overrides queryType so the request and its page counter belong
        // to the fragment that asked.
        this.queryType = type;
        loadGodPersonDetailData(false);
    }

    @Override
    public void onLoadMore(GodPersonOrderFragment fragment, int type) {
        this.queryType = type;
        loadGodPersonDetailData(true);
    }


    /**
     * 监听NestedScrollView的滚动事件
     *
     * @param v          The view whose scroll position has changed.
     * @param scrollX    Current horizontal scroll origin.
     * @param scrollY    Current vertical scroll origin.
     * @param oldScrollX Previous horizontal scroll origin.
     * @param oldScrollY Previous vertical scroll origin.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    private void showShareMenu() {
        // Reached only from paths where personInfo has been checked or shares were requested after
        // it loaded, since every field here is read from it.
        String userName = personInfo.getUserName();
        String displayName = personInfo.getDisplayName();

        String title;
        String content;
        String shareSuffix = "来" + getString(R.string.app_name) + "，跟买大神方案~";
        String lineSeparator = System.getProperty("line.separator");
        if (ShendanUtils.isSingleGame(personInfo)) {

            title = "为您分享一位竞彩盈利大神：" + displayName;
            // The 30-day win amount is shown as the accumulated reward, with an empty value shown
            // as "0".
            String totalWin = personInfo.getWinMoney30();//分享的内容--总中奖
            if (TextUtils.isEmpty(totalWin)) {
                totalWin = "0";
            }

            content = "TA的累计奖金：" + totalWin;

            String spending = null;//分享的内容--最高的回报率

            // Keeps the highest rate. For example, 7-day 20, 15-day 35 and 30-day 35 fails both
            // strict checks and picks "30日回报率：35%", so ties go to the longer period. All zeros add
            // no rate line.
            int rate7 = getReturnRate(personInfo.getReturnRate7());
            int rate15 = getReturnRate(personInfo.getReturnRate15());
            int rate30 = getReturnRate(personInfo.getReturnRate30());

            if (rate7 != 0 || rate15 != 0 || rate30 != 0) {
                //3,取最大的
                if (rate7 > rate15 && rate7 > rate30) {
                    spending = "7日回报率：" + rate7 + "%";
                } else if (rate15 >= rate7 && rate15 > rate30) {
                    spending = "15日回报率：" + rate15 + "%";
                } else {
                    spending = "30日回报率：" + rate30 + "%";
                }
            }

            if (!TextUtils.isEmpty(spending)) {
                content = content + lineSeparator + spending;
            }
            content = content + lineSeparator + shareSuffix;

        } else {
            title = "来看看" + displayName + "有什么特别的投注技巧~";

            content = "【竞彩大神随你挑】" + lineSeparator + "【海量神单任你选】" + lineSeparator + shareSuffix;
        }

        //用户名需要先进行一次编码 ，否则在分享到微信等平台时会出现路径错误
        try {
            userName = URLEncoder.encode(userName, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
        }
        //编码后的推荐人信息,必须是encode编码之后的
        String baseUrl = UrlConfig.getSdjcDetailsUrl(userName);

        // Only when getIsOwner() is "1" is the encoded name also appended as locname.
        String postInfo = "1".equals(personInfo.getIsOwner()) ? baseUrl + "&locname=" + userName : baseUrl;

        postInfo = postInfo + "&fflag=1";

        String type_from = "android";
        String agentFrom = AppConfig.getInstance(this).getChannelSource();

        // Fixed markers plus the channel source from AppConfig are appended to every shared link.
        postInfo = postInfo + "&page=nothingtodo&type_from=" + type_from + "&agentFrom=" + agentFrom;
        Logger2.log(TAG, "分享的链接：" + postInfo);
        //logo 使用大神的头像
        String headerUrl = personInfo.getHeaderUrl();

        // The share image is the app logo when there is no header URL, the URL itself when the
        // avatar bitmap has not loaded yet, and otherwise the cached bitmap.
        UMImage umImage;
        if (TextUtils.isEmpty(headerUrl)) {
            umImage = new UMImage(this, R.drawable.share_logo);
        } else if (headerBitmap == null) {
            umImage = new UMImage(this, headerUrl);
        } else {
            umImage = new UMImage(this, headerBitmap);
        }

        Utility.share(GodPersonDetailActivity.this, title, content, umImage, postInfo, 0);

    }

    @NonNull
    private int getReturnRate(String returnRate) {
        if (TextUtils.isEmpty(returnRate)) {
            returnRate = "0";
        }
        if (returnRate.endsWith("%")) {
            returnRate = returnRate.replace("%", "");
        }

        int rate30;
        try {
            rate30 = Integer.parseInt(returnRate);
        } catch (NumberFormatException e) {
            rate30 = 0;
        }
        return rate30;
    }

    @Override
    protected void onDestroy() {
        // The header bitmap belongs to the image loader's cache, so only the reference is dropped here.
        headerBitmap = null;
        super.onDestroy();
    }


    /**
     * Pages come straight from the given list by position, while the count comes from mTitles, so
     * the two must both hold two entries.
     */
    public class TabFragmentAdapter extends FragmentPagerAdapter {
        private List<GodPersonOrderFragment> mFragments;

        public TabFragmentAdapter(FragmentManager fm, List<GodPersonOrderFragment> fragments) {
            super(fm);
            this.mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }
    }

    // 以下代码用于请求分享所需的WRITE_EXTERNAL_STORAGE权限
    private void checkPermission() {

        // Storage permission is only requested at runtime where required; if it is already
        // granted, sharing opens at once. This activity is registered as the permission callback
        // in onCreate, and requestSuccess opens the share menu after a grant.
        if (PermissionChecker.isRuntimePermissionRequired()) {
            String perMission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            List<String> denineds = findDeniedPermissions(perMission);
            if (denineds.size() > 0) {//分享需要储存权限，申请该权限
                ActivityCompat.requestPermissions(this, denineds.toArray(new String[denineds.size()]), 1007);
            } else {//当前拥有权限
                showShareMenu();
            }
        } else {

            showShareMenu();
        }
    }

    @Override
    public void requestSuccess(int requestCode) {
        showShareMenu();
    }

    @Override
    public void repeatRequestPremission(int requestCode) {

    }
}
