/*
 * Shows one user's plans in two pages, in-progress and finished, each in its own XListView inside
 * a two-page ViewPager driven by a switch title. The user comes from the FLAG_NICK_NAME extra, and
 * without it the activity finishes. A LoadMoreListener per list builds a UserRankRequest that
 * reports back through mHandler, with arg1 0 meaning the in-progress list and any other value the
 * finished list. Paging records drive a per-list "load more" footer. A shared stats panel above
 * both lists collapses as either list scrolls down and slides back open on a page change.
 */
package com.lormevio.lottery;

import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.adapters.ShendanListAdapter;
import com.lormevio.adapters.ViewCache;
import com.lormevio.data.MatchListData;
import com.lormevio.data.RecordCount;
import com.lormevio.net.UserRankRequest;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.ui.XListView;
import com.lormevio.utils.AppConfig;
import com.lormevio.utils.Utility;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/*
 *神单列表
 */
public class ShendanListActivity extends BaseActivity implements View.OnClickListener, LormevioSwitchTitle.PageChangeListener {
    private static final String TAG = "ShendanListActivity";
    private static final boolean DEBUG = false;

    public static final String FLAG_NICK_NAME = "FLAG_NICK_NAME"; // 用户昵称ID
    public static final String FLAG_HIDE_NICK_NAME = "FLAG_HIDE_NICK_NAME";	// 隐藏大神ID
    public static final String FLAG_HIDE_EXTEND_TYPE = "FLAG_HIDE_EXTEND_TYPE";

    /**
     * Both lists are inflated in initView and reused as the ViewPager's only two pages.
     */
    private XListView mLvWorking;
    private XListView mLvStoped;

    private ShendanListAdapter mWorkingAdapter;
    private ShendanListAdapter mStopedAdapter;

    /**
     * Latest paging record per list, set by handler message 89 and read when asking for the next
     * page.
     */
    private RecordCount mWorkingRecord;
    private RecordCount mStopedRecord;

    /**
     * Last request per list, kept so a new request is skipped while the previous one still runs.
     */
    private UserRankRequest mWorkingThread;
    private UserRankRequest mStopedThread;

    private LormevioSwitchTitle mSwitchTitle;

    TextView mName;
    TextView mWeekAward;
    TextView mMonthAward;
    /**
     * Stats panel shared by both pages; its topMargin is animated between 0 (shown) and minus its
     * height (hidden).
     */
    private View mHeadDetail;
    private String mNickId;
    private String mHideNickId;

    final int mAnimDuration = 200;

    /**
     * Cleared the first time the finished page loads itself; while set, an empty first in-progress
     * result moves the switch title to position 1.
     */
    private boolean mIsFirst = true; // 是否首次进入
    /**
     * Once stats have arrived, later requests pass false for the stats argument of
     * UserRankRequest.
     */
    private boolean mHasZBMsg;		 // 是否有详细战绩信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shendan_list);
        mNickId = getIntent().getStringExtra(FLAG_NICK_NAME);
        mHideNickId = getIntent().getStringExtra(FLAG_HIDE_NICK_NAME);
        // No user id means nothing to show, so the activity closes before any view is set up.
        if(TextUtils.isEmpty(mNickId)) {
            finish();
        } else {
            initView();
            // Only the in-progress list loads at start; the finished list waits until its page is
            // first selected in pageChange.
            mLvWorking.HandleRefresh();
        }
    }

    private void initView() {
        TextView head = (TextView) findViewById(R.id.commen_header_back);
        head.setText("个人详情");
        head.setOnClickListener(this);
        findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

        mHeadDetail = findViewById(R.id.shendan_dashi_detail);
        mHeadDetail.setVisibility(View.GONE);

        mName = (TextView) findViewById(R.id.shendan_name);
        mWeekAward = (TextView) findViewById(R.id.shendan_week_award);
        mMonthAward = (TextView) findViewById(R.id.shendan_month_award);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new MPageAdapter());
        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
        mSwitchTitle.setParams(pager, Arrays.asList("进行中方案", "已结束方案"),this);

        LayoutInflater inflater = getLayoutInflater();
        mLvWorking = (XListView) inflater.inflate(R.layout.xlistview, pager, false);
        mLvStoped = (XListView) inflater.inflate(R.layout.xlistview, pager, false);

        mLvWorking.setXListViewListener(new LoadMoreListener(true));
        mLvStoped.setXListViewListener(new LoadMoreListener(false));
        mWorkingAdapter = new ShendanListAdapter(inflater);
        mStopedAdapter = new ShendanListAdapter(inflater);
        mLvWorking.setAdapter(mWorkingAdapter);
        mLvStoped.setAdapter(mStopedAdapter);

        // Top padding equal to the stats panel height keeps the first rows clear of the panel
        // while it is shown.
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.shendan_dashang_list_dashi_height);
        mLvWorking.setPadding(0, paddingTop, 0, 0);
        mLvStoped.setPadding(0, paddingTop, 0, 0);
        // clipToPadding and the auto-hiding panel are only set up from Ice Cream Sandwich on;
        // below that the panel stays put.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //noinspection NewApi
            mLvWorking.setClipToPadding(false);
            mLvStoped.setClipToPadding(false);

            // A trigger position of 2 means the panel collapses once the third row reaches the top
            // of the list while scrolling down.
            new AutoHideHeaderObserver(mLvWorking, mHeadDetail, 2, null);
            new AutoHideHeaderObserver(mLvStoped, mHeadDetail, 2, null);
        }
    }

    /**
     * Every message stops the refresh indicator of the list picked by arg1 before its payload is
     * handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // 判断是哪个线程的结果
            XListView currentShowList =  msg.arg1 == 0 ? mLvWorking : mLvStoped;
            currentShowList.stopRefresh();
            switch (msg.what) {
                // Page data: an empty (non-null) list shows the no-data image, then the adapter
                // gets the rows with an append flag that is true only when the stored record for
                // that list is past page 1.
                case 176: // 列表数据
                    ArrayList mMatchList = (ArrayList) msg.obj;
                    final ShendanListAdapter mShendanAdapter;
                    final RecordCount mRecord;
                    final XListView lv ;

                    if(msg.arg1 == 0) {
                        mShendanAdapter = mWorkingAdapter;
                        mRecord = mWorkingRecord;
                        lv = mLvWorking;
                    } else {
                        mShendanAdapter = mStopedAdapter;
                        mRecord = mStopedRecord;
                        lv = mLvStoped;
                    }
                    // 如果没数据显示没数据图片
                    if(mMatchList!=null&&mMatchList.size()==0) {
                        lv.setNoDataImg(R.drawable.emptydata);
                        // An empty in-progress result on the first visit moves the switch title to
                        // position 1, the finished page.
                        if(mIsFirst && msg.arg1 == 0) {
                            mSwitchTitle.refreshPos(1);
                        }
                    }
                    // 通知适配器跟新数据
                    mShendanAdapter.updateData(mMatchList, mRecord!=null&&mRecord.getPageNum()>1);
                    break;
                // Error messages: a null payload shows nothing; an empty payload or the literal
                // text "null" shows the generic request-failed string, and any other text is shown
                // as is.
                case 1:
                case 2:
                    if (msg.obj != null) {
                        if (TextUtils.isEmpty(msg.obj.toString()) || "null".equals(msg.obj.toString()))
                            showToast(getString(R.string.exception_request_data));
                        else
                            showToast(msg.obj.toString());
                    }
                    break;
                case 114: // 显示战绩消息
                    MatchListData item = (MatchListData) msg.obj;
                    showBangdanMsg(item);
                    break;
                // Paging info is stored first so the next page request can build on it. Example:
                // page 1 of 3 adds the footer, or resets it to its text state if it is already
                // there; page 3 of 3 removes it.
                case 89: // 分页信息
                    final RecordCount record = (RecordCount) msg.obj;
                    boolean running = msg.arg1 == 0;
                    // 提前赋值
                    if(running) mWorkingRecord = record;
                    else mStopedRecord = record;
                    if(record.getPageNum() < record.getTotalPages()) {
                        if(currentShowList.getFooterViewsCount() == 0) {
                            addFooterLoadMore(running);
                        } else {
                            hideFooterLoadMore(running);
                        }
                    } else {
                        // 已是最后一页，移除加载更多底部
                        removeFooterLoadMore(running);
                    }
                    break;
            }
        }
    };

    /*
     * 显示战绩的统计消息
     */
    private void showBangdanMsg(MatchListData item) {
        // Updates mNickId from the item, so any later request uses the id returned by the server
        // rather than the intent extra.
        if(item != null) {
            mNickId = item.getNickId();
            mHideNickId = item.getHideNickId();
            final String userID = AppConfig.getInstance(this).getUserName();
            // The plain id is shown only when it matches the logged-in user name; otherwise the
            // hidden id is shown.
            if(mNickId.equals(userID)) {
                mName.setText(mNickId);
            } else {
                mName.setText(mHideNickId);
            }

            mWeekAward.setText(getArardText(true, item.getWeekRank(), item.getWeekShare(), item.getWeekRed(), item.getWeekReturnRate()));
            mMonthAward.setText(getArardText(false, item.getMonthRank(), item.getMonthShare(), item.getMonthRed(), item.getMonthReturnRate()));

            mHasZBMsg = true;
            mHeadDetail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the three-line weekly or monthly summary and colors only the trailing red-count part.
     * Example: week, rank "3", rate "120%", share "10", red empty gives "周 榜:3名\n回报率:120%\n分 享:10单
     * 红--单", with the span starting right after "单 ".
     */
    private CharSequence getArardText(boolean week, String rank, String share, String redNum, String returnRate) {
        String head = (week ? "周" : "月") + " 榜:";
        final String rankText = head + changeNullStr(rank) + "名\n回报率:"// 换名次
                + changeNullStr(returnRate) + "\n分 享:"// 换回报率
                + changeNullStr(share) + "单 ";// 换分享单数
        String redText = "红" + changeNullStr(redNum) + "单";// 换红单数
        SpannableString mNewStr = new SpannableString(rankText + redText);
        mNewStr.setSpan(new ForegroundColorSpan(0xfff2c40e), rankText.length(),
                mNewStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mNewStr;
    }

    private String changeNullStr(String text) {
        // Null or empty values are shown as "--" so each line keeps its shape.
        return TextUtils.isEmpty(text) ? "--" : text;
    }

    /**
     * Footers are kept after removal, so they can be checked later and added again.
     */
    private View mWorkingFooter;
    private View mStopedFooter;

    /**
     * 显示页面加载更多
     * @param working 是否是进行中的方案
     */
    private void showFooterLoadMore(boolean working) {
        final XListView list = working ? mLvWorking : mLvStoped;
        final View footer = working ? mWorkingFooter : mStopedFooter;
        if(list.getFooterViewsCount() == 0 || footer == null) {
            addFooterLoadMore(working);
        }

        final View loadMore = working ? mWorkingFooter : mStopedFooter;
        loadMore.setVisibility(View.VISIBLE);
        // 显示进度
        ViewCache.findCachedView(list, R.id.footer_progressbar).setVisibility(View.VISIBLE);
        ViewCache.findCachedView(list, R.id.load_more_txt).setVisibility(View.GONE);
    }

    /**
     * 隐藏页面底部加载更多
     * @param working
     */
    private void hideFooterLoadMore(boolean working){
        final XListView list = working ? mLvWorking : mLvStoped;
        final View footer = working ? mWorkingFooter : mStopedFooter;
        if(list.getFooterViewsCount() == 0 || footer == null) {
            return;
        }
        final View loadMore = working ? mWorkingFooter : mStopedFooter;
        loadMore.setVisibility(View.VISIBLE);
        // 隐藏进度
        ViewCache.findCachedView(list, R.id.footer_progressbar).setVisibility(View.GONE);
        ViewCache.findCachedView(list, R.id.load_more_txt).setVisibility(View.VISIBLE);
    }

    /**
     * 添加页面底部加载更多
     * @param working
     */
    private void addFooterLoadMore(boolean working){
        final XListView list = working ? mLvWorking : mLvStoped;
        View footer = getLayoutInflater().inflate(R.layout.lottery_result_load_more_footer, list, false);
        ViewCache.findCachedView(footer, R.id.footer_progressbar);

        TextView txt = (TextView) ViewCache.findCachedView(footer, R.id.load_more_txt);
        txt.setTextColor(getResources().getColor(R.color.home_tab_txt_selected));
        ViewCache.findCachedView(footer, R.id.load_more).setOnClickListener(new LoadMoreListener(working));
        list.addFooterView(footer);
        if(working) {
            mWorkingFooter = footer;
        } else {
            mStopedFooter = footer;
        }
    }
    /**
     * Runs on the last page. The field still holds the view afterwards, so showFooterLoadMore
     * relies on the footer count to decide whether to add it again.
     */
    private void removeFooterLoadMore(boolean working){
        final XListView list = working ? mLvWorking : mLvStoped;
        final View footer = working ? mWorkingFooter : mStopedFooter;
        if(list.getFooterViewsCount() == 0 || footer == null) {
            return;
        }
        list.removeFooterView(footer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commen_header_back:
                finish();
                break;
        }
    }

    @Override
    public void pageChange(int position) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeadDetail.getLayoutParams();
        if(lp.topMargin != 0) {
            ValueAnimator anim = ValueAnimator.ofInt(new int[]{lp.topMargin, 0});
            anim.setDuration(mAnimDuration);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int h = (Integer) animation.getAnimatedValue();
                    lp.topMargin = h;
                    mHeadDetail.setLayoutParams(lp);
                }
            });
            anim.start();
        }
        switch (position) {
            case 1:
                // The finished list loads by itself only once, and only when its adapter is empty
                // and a network is available; later loads come from pull-to-refresh or the footer.
                if(mStopedAdapter != null && mStopedAdapter.isDataNull()) {
                    if(Utility.isNetworkAvailable(this)) {
                        if(mIsFirst) {
                            mLvStoped.HandleRefresh();
                            mIsFirst = false;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Exactly two fixed pages backed by the two prebuilt lists, so instantiateItem never inflates
     * anything.
     */
    private class MPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v;
            if(position == 0) {
                v = mLvWorking;
            } else {
                v = mLvStoped;
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view chosen by position, which is the same list instantiateItem returned
            // for that position.
            container.removeView(position == 0 ? mLvWorking : mLvStoped);
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Collapses a header by animating its topMargin as the list scrolls, and, as a data set
     * observer, re-checks after each data change whether the list is tall enough for this to be
     * worth doing.
     */
    private class AutoHideHeaderObserver extends DataSetObserver {
        private AbsListView listView;
        private View headerView;
        private ValueAnimator animator;
        private int triggerPos;
        /**
         * Stays false until onChanged finds enough scroll range, so short lists never hide the
         * panel.
         */
        private boolean enabled = false;

        public AutoHideHeaderObserver(AbsListView listView, View header,
                                      int position, AbsListView.OnScrollListener listener) {

            // With no list, adapter or header, the observer stays unregistered and no scroll
            // listener is set.
            if (listView == null || listView.getAdapter() == null || header == null) {
                return;
            }
            this.headerView = header;
            this.listView = listView;
            this.listView.getAdapter().registerDataSetObserver(this);
            this.triggerPos = position;

            this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
                        .getLayoutParams();
                // Previous first visible position, compared with the current one to tell scroll
                // direction.
                int lastPos = 0;

                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {

                    if (listener != null) {
                        listener.onScrollStateChanged(view, scrollState);
                    }

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    if (enabled) {
                        // Collapses only while scrolling down at or past triggerPos with the
                        // header fully shown; it expands only while scrolling up to the very top
                        // with the header fully hidden, so partial margins from a running
                        // animation trigger neither.
                        if (firstVisibleItem > lastPos
                                && firstVisibleItem >= triggerPos
                                && lp.topMargin == 0) {
                            animateHeader(false);

                        } else if (firstVisibleItem < lastPos
                                && lp.topMargin == -headerView.getHeight()
                                && firstVisibleItem <= 0) {
                            animateHeader(true);

                        }

                        // The wrapped listener and lastPos are only updated while enabled; when
                        // disabled, both are skipped.
                        lastPos = firstVisibleItem;
                        if (listener != null) {
                            listener.onScroll(view, firstVisibleItem,
                                    visibleItemCount, totalItemCount);
                        }
                    }

                }
            });

        }

        private void animateHeader(boolean show) {
            // Cancelling a running animation first keeps two animators from writing the margin at
            // once.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            // Example: a 180 px header animates the margin from 0 to -180 when hiding and from
            // -180 to 0 when showing.
            int from = show ? -headerView.getHeight() : 0;
            int to = show ? 0 : -headerView.getHeight();
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
                    .getLayoutParams();

            animator = ValueAnimator.ofInt(new int[]{from, to});
            animator.setDuration(mAnimDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int h = (Integer) animation.getAnimatedValue();
                    lp.topMargin = h;
                    headerView.setLayoutParams(lp);

                }
            });
            animator.start();
        }

        @Override
        public void onChanged() {
            // 延迟200毫秒更新enabled, 避免数据适配未更新完毕
            listView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int scroll = listView.getHeight();

                    try {
                        Class<?> className = Class
                                .forName(AbsListView.class.getName());

                        // computeVerticalScrollRange is protected in View, so it is called by
                        // reflection. If any step fails, the list height is used instead.
                        Method scrollRangeMtd = className
                                .getDeclaredMethod("computeVerticalScrollRange");
                        scrollRangeMtd.setAccessible(true);

                        scroll = (Integer) scrollRangeMtd.invoke(listView);
                    } catch (Exception e) {
                        // 反射失败时使用列表高度
                    }
                    // Enabled only when the content plus top padding exceeds the visible height by
                    // more than the header. Example: range 1500, padding 200, height 1000 and
                    // header 200 give 700 > 200, so it is enabled; with the fallback range equal
                    // to the height, this holds only if the padding exceeds the header height.
                    enabled = scroll + listView.getPaddingTop()
                            - listView.getHeight() > headerView.getHeight();

                }
            }, 200);
        }

    }

    /**
     * One instance per list serves both pull-to-refresh, which requests page 1, and footer clicks,
     * which request the next page. Pull-up load-more is left empty.
     */
    private class LoadMoreListener implements View.OnClickListener, XListView.IXListViewListener {
        private boolean working;
        public LoadMoreListener(boolean running) {
            this.working = running;
        }

        @Override
        public void onRefresh() {
            requestData(false);
        }

        @Override
        public void onLoadMore() {
        }

        @Override
        public void onClick(View v) {
            // Progress is shown before the request so the footer reflects the pending load.
            if(v.getId() == R.id.load_more) {
                showFooterLoadMore(working);
                requestData(true);
            }
        }

        private void requestData(boolean loadMore) {
            UserRankRequest request = working ? mWorkingThread : mStopedThread;
            // A second request for the same list is dropped while one is still running. A finished
            // request that reports needsAuth gets onComplete before being replaced.
            if(request == null || !request.isRunning()) {
                if(request != null && request.needsAuth()) {
                    request.onComplete();
                }
                RecordCount record = working ? mWorkingRecord : mStopedRecord;
                // The next page is one past the stored record, e.g. page 2 gives "3". A footer
                // click only happens after message 89 has stored a record, because only that
                // message or a click on an existing footer adds one.
                String pageNum = loadMore ? record.getPageNum() + 1 + "" : "1";
                AppConfig appCfg = AppConfig.getInstance(ShendanListActivity.this);
                String sharedUserUrl = appCfg.getSharedUserUrl();
                request = new UserRankRequest(ShendanListActivity.this, mHandler,
                        sharedUserUrl, mNickId, pageNum, !mHasZBMsg, working);
                request.register2();
                // The new request is stored per list so the running check above covers it.
                if(working) mWorkingThread = request;
                else mStopedThread = request;
            }
        }

    }

}
