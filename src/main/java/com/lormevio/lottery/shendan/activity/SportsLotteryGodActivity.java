/*
 * Builds a screen with a banner, a fixed grid of six ranking categories and a list of orders, all
 * filled from one home-page request. onCreate sets up the views and the category grid, then either
 * shows the empty view when offline or starts the pull-to-refresh. The refresh listener is this
 * activity, so onRefresh runs loadSportsLotteryData, and the HomePageTask it creates reports back
 * through mHandler. The handler first stores whether the banner list and the order list are empty
 * in two flags. updateBanner, updateGodOrder and updateEmptyViewVisibility then read those flags,
 * so the flags must be set before those calls. Taps from every adapter arrive at onItemClick and
 * are routed by the adapter's class.
 */
package com.lormevio.lottery.shendan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.lottery.shendan.adapter.GodListClassifyAdapter;
import com.lormevio.lottery.shendan.adapter.GodOrderAdapter;
import com.lormevio.lottery.shendan.adapter.GodPersonAdapter;
import com.lormevio.lottery.shendan.data.GodListClassify;
import com.lormevio.lottery.shendan.data.GodOrderInfo;
import com.lormevio.lottery.shendan.data.GodPersonInfo;
import com.lormevio.lottery.shendan.data.SportsLotteryBanner;
import com.lormevio.lottery.shendan.data.ShendanHomeInfo;
import com.lormevio.lottery.shendan.fragment.GodOrderBannerFragment;
import com.lormevio.lottery.shendan.godperson.HomePageTask;
import com.lormevio.lottery.shendan.interfaces.OnItemClickListener;
import com.lormevio.lottery.user.activity.NewLoginActivity;
import com.lormevio.recycleview.DividerListItemDecoration;
import com.lormevio.recycleview.RecyclerViewScrollListener;
import com.lormevio.ui.EmptyView;
import com.lormevio.ui.XScrollView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.DialogUtils;
import com.lormevio.utils.Utility;
import com.lormevio.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;

public class SportsLotteryGodActivity extends BaseActivity implements View.OnClickListener
        ,OnItemClickListener, XScrollView.OnRefreshListener{
    private LinearLayout llContent;
    private EmptyView emptyView;
    private XScrollView mScrollView;
    private FrameLayout bannerContainer;
    private RecyclerView rlvGodPerson;
    private RecyclerView rlvGodOrder;
    private TextView tvGodOrderMore;
    private View godPersonDivider,godOrderDivider,godOrderEmpty;
    private GodOrderBannerFragment mBannerFragment;
    private GodOrderAdapter godOrderAdapter;

    /**
     * Both flags start true, so a code 1 reply that arrives before any successful load is treated
     * as all-empty and shows the empty view.
     */
    private boolean isOrderEmpty = true;// 大神订单数据是否为空
    private boolean isBannerEmpty = true;// 横幅数据是否为空

    /**
     * Receives the task's result messages. If the activity is finishing or destroyed, clear() is
     * called and the message is dropped, so no view is touched after teardown.
     */
    private WeakHandler mHandler = new WeakHandler(this){
        @Override
        public void handleMessage(int what, Message msg) {
            super.handleMessage(what, msg);
            if (SportsLotteryGodActivity.this.isDestroy() || SportsLotteryGodActivity.this.isFinishing()) {
                clear();
                return;
            }
            // Every message that reaches a live activity passes this line, whatever its code, so
            // the pull indicator stops for success, failure and error alike.
            mScrollView.onRefreshComplete();
            switch (msg.what) {
                // Codes 6 and 176 share one path, and both expect a ShendanHomeInfo in obj. A null
                // obj resets the empty state but leaves the content and all visibilities as they
                // were.
                case 6:
                case 176:
                    emptyView.setEmptyState(0);
                    ShendanHomeInfo homeInfo = (ShendanHomeInfo) msg.obj;
                    if (homeInfo != null) {
                        emptyView.setVisibility(View.GONE);
                        llContent.setVisibility(View.VISIBLE);

                        // 更新数据
                        List<SportsLotteryBanner> bannerList = homeInfo.getBanners();
                        List<GodOrderInfo> orderInfoList = homeInfo.getOrders();
                        // The flags are computed before the update calls because updateBanner and
                        // updateEmptyViewVisibility branch on them rather than on the lists. For
                        // example, banners [] and 3 orders give isBannerEmpty true and
                        // isOrderEmpty false, so the banner is hidden and the order list is shown.
                        isBannerEmpty = bannerList == null || bannerList.isEmpty();
                        isOrderEmpty = orderInfoList == null || orderInfoList.isEmpty();
                        updateBanner(bannerList);
                        updateGodOrder(orderInfoList);
                        updateEmptyViewVisibility();
                    }
                    break;
                // Code 1 sets empty state 1 and then re-runs the visibility check with the flags
                // from the last successful load. If that load had a banner or orders, the earlier
                // content stays on screen.
                case 1:
                    emptyView.setEmptyState(1);
                    updateEmptyViewVisibility();
                    break;
                // Code 2 hides the empty view and shows an error dialog using the code carried in
                // arg1. Content visibility is left unchanged.
                case 2:
                    emptyView.setVisibility(View.GONE);
                    DialogUtils.showServerErrorDialogWithCode(SportsLotteryGodActivity.this, msg.arg1, null);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The intent carries no extras, because this screen needs no input.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, SportsLotteryGodActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sportslotterygod);
        initViews();
        initGodPersonList();
        // With no network, no request is made: the content stays hidden and the empty view is
        // shown, and its action button can retry later. Otherwise the first load is left to the
        // scroll view's refresh, which is wired to onRefresh in initViews.
        if(! Utility.isNetworkAvailable(this)){
            mScrollView.onRefreshComplete();
            llContent.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mScrollView.startAutoRefresh();
        }

    }

    /**
     * 初始化UI
     */
    private void initViews(){
        TextView tvTitle = findViewById(R.id.label_center);
        tvTitle.setText("竞彩大神");
        tvTitle.setOnClickListener(this);

        TextView tvRightLabel = findViewById(R.id.label_right);
        // The label's text is cleared so that only the icon drawable shows.
        tvRightLabel.setText("");
        tvRightLabel.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_godorder_user), null, null, null);
        tvRightLabel.setOnClickListener(this);
        tvRightLabel.setVisibility(View.VISIBLE);

        llContent = findViewById(R.id.slg_content_ll);
        emptyView = findViewById(R.id.emptyview);
        bannerContainer = findViewById(R.id.slg_banner);
        rlvGodPerson = findViewById(R.id.slg_godperson_recyclerview);
        rlvGodOrder = findViewById(R.id.slg_godorder_recyclerview);
        rlvGodPerson.setHasFixedSize(true);
        rlvGodOrder.setHasFixedSize(true);

        rlvGodPerson.addOnScrollListener(new RecyclerViewScrollListener());
        rlvGodOrder.addOnScrollListener(new RecyclerViewScrollListener());
        // The grid has three columns, so the six categories fill two rows.
        rlvGodPerson.setLayoutManager(new GridLayoutManager(this, 3));
        rlvGodOrder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rlvGodOrder.addItemDecoration(new DividerListItemDecoration(this, 1, R.drawable.divider_recycleview_bg));
        // Nested scrolling is off on both lists because they sit inside the outer pull-to-refresh
        // scroll view.
        rlvGodPerson.setNestedScrollingEnabled(false);
        rlvGodOrder.setNestedScrollingEnabled(false);

        tvGodOrderMore = findViewById(R.id.slg_godorder_more);
        tvGodOrderMore.setOnClickListener(this);
        godPersonDivider = findViewById(R.id.slg_godperson_divider);
        godOrderDivider = findViewById(R.id.slg_godorder_divider);
        godOrderEmpty = findViewById(R.id.slg_godorder_empty);
        // The content stays hidden until the handler makes it visible after a reply that carries
        // data.
        llContent.setVisibility(View.GONE);

        // 横幅
        mBannerFragment = (GodOrderBannerFragment) getSupportFragmentManager().findFragmentById(R.id.slg_banner);
        // The fragment is looked up by its container id first. After the activity is recreated,
        // the fragment manager's restored instance is reused instead of a second copy being added.
        if (mBannerFragment == null) {
            mBannerFragment = new GodOrderBannerFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.slg_banner, mBannerFragment)
                    .commit();
        }

        // 下拉刷新
        mScrollView = findViewById(R.id.slg_scrollview);
        mScrollView.setonRefreshListener(this);

        // The retry hides the empty view and makes the content INVISIBLE rather than GONE, so it
        // keeps its layout space while loading. It then restarts the refresh.
        emptyView.setOnActionClickListener(new EmptyView.OnActionClickListener() {
            @Override
            public void onActionClick() {
                emptyView.setVisibility(View.GONE);
                llContent.setVisibility(View.INVISIBLE);
                mScrollView.startAutoRefresh();
            }
        });
    }

    /**
     * 初始化大神榜
     */
    private void initGodPersonList(){
        // The order in which categories are added sets their grid positions 0 to 5, and
        // onItemClick reads a category back by its position.
        List<GodListClassify> classifyList = new ArrayList<>();
        classifyList.add(GodListClassify.CLASSIFY_BONUS);
        classifyList.add(GodListClassify.CLASSIFY_POPULARITY);
        classifyList.add(GodListClassify.CLASSIFY_RETURNS);
        classifyList.add(GodListClassify.CLASSIFY_HIT);
        classifyList.add(GodListClassify.CLASSIFY_SERIALRED);
        classifyList.add(GodListClassify.CLASSIFY_RISINGSTAR);
        GodListClassifyAdapter godlistAdapter = new GodListClassifyAdapter(classifyList);
        godlistAdapter.setOnItemClickListener(this);
        rlvGodPerson.setAdapter(godlistAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.label_center:// 返回按钮
                finish();
                break;
            case R.id.label_right:// 右上角我的大神
                // Only a bound account opens the personal page. Otherwise the login screen is
                // started with the login_source extra set.
                if(AppConfig.getInstance(this).isAtlBound()){
                    startActivity(GodPersonDetailActivity.getStartIntent(this));
                } else {
                    Intent intent = new Intent(SportsLotteryGodActivity.this,NewLoginActivity.class);
                    intent.putExtra("login_source", 31);
                    startActivity(intent);
                }
                break;
            case R.id.slg_godorder_more:// 更多跟单
                startActivity(GodOrderListActivity.getStartIntent(this));
                break;
        }
    }

    /**
     * 更新横幅
     * @param bannerList
     */
    private void updateBanner(List<SportsLotteryBanner> bannerList){
        // The branch uses the flag computed in the handler. Hiding the container also hides the
        // banner fragment placed inside it.
        if (!isBannerEmpty){
            bannerContainer.setVisibility(View.VISIBLE);
            mBannerFragment.updateSportsLotteryBanner(bannerList);
        }else{
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 更新大神订单
     * @param orderList
     */
    private void updateGodOrder(List<GodOrderInfo> orderList){
        // The adapter is built and its listener attached on the first reply only. Later replies
        // pass the new list to refresh, so the RecyclerView keeps one adapter across pulls.
        if (godOrderAdapter == null){
            godOrderAdapter = new GodOrderAdapter(orderList);
            godOrderAdapter.setOnItemClickListener(this);
            rlvGodOrder.setAdapter(godOrderAdapter);
        }else{
            godOrderAdapter.refresh(orderList);
        }
    }

    /**
     *  加载数据
     */
    private void loadSportsLotteryData() {
        // 网络判断
        if(!Utility.isNetworkAvailable(this)){
            DialogUtils.showNoNetworkDialog(this);
            mScrollView.onRefreshComplete();
            return;
        }
        String url = AppConfig.getInstance(getApplicationContext()).getGodShareItemUrl();
        // The task is given mHandler, which receives its result message.
        HomePageTask task = new HomePageTask(SportsLotteryGodActivity.this, mHandler, url);
        task.register2();
    }

    @Override
    public void onRefresh() {
        loadSportsLotteryData();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Dispatch is by adapter class because this activity is the click listener for more than
        // one adapter.
        if (adapter instanceof GodListClassifyAdapter){
            GodListClassify classify = ((GodListClassifyAdapter) adapter).getItem(position);
            if (classify == null){
                // A null category falls back to CLASSIFY_BONUS, so both the detail screen and the
                // analytics event still receive a category.
                classify = GodListClassify.CLASSIFY_BONUS;
            }
            startActivity(GodListClassifyDetailActivity.getStartIntent(this,classify));
            // 统计事件
            onEventAnalytics(classify.getIndex());
        }else if (adapter instanceof GodPersonAdapter){
            GodPersonInfo personInfo = ((GodPersonAdapter) adapter).getItem(position);
            // A null item passes a null user name to the detail intent instead of skipping the
            // navigation.
            startActivity(GodPersonDetailActivity.getStartIntent(this,personInfo != null ? personInfo.getUserName() : null));
        }else if (adapter instanceof GodOrderAdapter){
            GodOrderInfo orderInfo = ((GodOrderAdapter) adapter).getItem(position);
            startActivity(NewShendanDetailActivity.getStartIntent(this,orderInfo != null ? orderInfo.getProjId() : null));
        }
    }

    /**
     * 更新EmptyView的状态
     */
    private void updateEmptyViewVisibility(){
        // There are three outcomes. If both lists are empty, the content is hidden, the empty view
        // is shown and the order widgets are left untouched. If orders exist, the list, divider
        // and "more" link are shown. If only banners exist (for example 2 banners and 0 orders),
        // the order widgets are hidden and the order placeholder is shown.
        if (isBannerEmpty && isOrderEmpty){
            llContent.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else if (!isOrderEmpty){
            rlvGodOrder.setVisibility(View.VISIBLE);
            godOrderDivider.setVisibility(View.VISIBLE);
            tvGodOrderMore.setVisibility(View.VISIBLE);
            godOrderEmpty.setVisibility(View.GONE);
        }else{
            rlvGodOrder.setVisibility(View.GONE);
            godOrderDivider.setVisibility(View.GONE);
            tvGodOrderMore.setVisibility(View.GONE);
            godOrderEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 统计事件
     */
    private void onEventAnalytics(int index){
        // Category indices 0 to 5 map to event ids. Any other index leaves eventId null, so no
        // event is sent.
        String eventId = null;
        switch (index){
            case 0:// 赢取奖金
                eventId = "sportsgod_bonus";
                break;
            case 1:// 人气大神
                eventId = "sportsgod_popularity";
                break;
            case 2:// 盈利之神
                eventId = "sportsgod_returns";
                break;
            case 3:// 命中之神
                eventId = "sportsgod_hit";
                break;
            case 4:// 连红之神
                eventId = "sportsgod_serialred";
                break;
            case 5:// 潜力之星
                eventId = "sportsgod_risingstar";
                break;
        }
        if (!TextUtils.isEmpty(eventId)){
            AnalyticsHelper.onEvent(this,eventId);
        }
    }
}
