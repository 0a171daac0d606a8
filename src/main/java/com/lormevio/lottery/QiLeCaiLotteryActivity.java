/*
 * Hosts the pages for one lottery game in a ViewPager: buying, group buy, draw results, chart and
 * rules. The header label, search icon and filter icon change with each page through pageChange.
 * Launch extras are copied into public static fields, and they can move the pager to a requested
 * tab. A connectivity receiver is registered in onCreate and unregistered in onDestroy, and it
 * passes network availability to the buying fragment. Choosing an entry in the filter menu sets
 * the sort type on the group-buy fragment.
 */
package com.lormevio.lottery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.DoubleChromosphereAdapter;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 七乐彩
 */
public class QiLeCaiLotteryActivity extends LotteryBuyBaseActivity implements
        View.OnClickListener, LormevioFilterMenu.FilterMenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener {

    private final static boolean DEBUG = false;
    private final static String TAG = QiLeCaiLotteryActivity.class
            .getSimpleName();

    /**
     * Static so that getCurrentPosition can answer without an instance. onResume reassigns it, and
     * onDestroy clears it only while it still points at this activity's pager.
     */
    private static ViewPager mViewPager;

    private LotteryResultFragment mResultFragment;
    private DCHemaiFragment mHmFragement;
    private ShuZiChartFragment mQLLotteryChart;
    private PlayFragment mQLCPlay;
    private QLC_BuyCenterFragment mQLCBuyCenter;

    private DoubleChromosphereAdapter mDCAdapter;
    private LormevioSwitchTitle mSwitchTitle;

    private ImageView mSearchView;
    private TextView mLabel;
    private TextView mBackView;

    private ImageView mHmFilterView;
    private LormevioFilterMenu mFilterMenu;

    /**
     * The order matters: the menu reports the index of the picked entry, and onFilterMenuSelected
     * passes that index on as the group-buy sort type.
     */
    private static final String FILTER_NAMES[] = new String[]{"返奖率高", "进度最快", "金额最高",
            "参与人数"};

    /**
     * Index into FILTER_NAMES, so entry 3 is preselected in the filter menu.
     */
    private static final int HM_DEF_POS = 3;    //合买默认排序

    /**
     * Starts empty; handleIntent replaces a missing or empty extra with "qilecai".
     */
    public static String mPlay = "";
    public static boolean isFromTozhu;
    /**
     * Stays -1 when the launching intent has no ids extra.
     */
    public static int mOldId = -1;
    public static String mRed;
    public static String mCurrentPid;
    public static String mCurrentFullPid;
    public static String mCurrentPool;
    public static String mCurrentPEndTime;
    public static String mCurrentState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_qlc_lottery);
        initView();

        // Uses the same game code that initFragments passes to the fragments as gid.
        getNetLotteryQishuBeishuControl("07");

        IntentFilter netIf = new IntentFilter();
        netIf.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // This registration is balanced by unregisterReceiver in onDestroy; without it the
        // receiver would outlive the activity.
        registerReceiver(mNetChangedListener, netIf);

        // Runs before the tab extra below, so a valid PAGEJUMP_TAB_POS overrides any page that
        // handleIntent selected.
        handleIntent(getIntent());
        String pos = getIntent().getStringExtra("PAGEJUMP_TAB_POS");
        if (!TextUtils.isEmpty(pos)) {// tab位置默认为0
            try {
                // The extra holds an enum constant name, and its ordinal is the page index. An
                // unknown name makes valueOf throw; the exception is caught and the pager stays
                // where it was.
                Utility.LOTTERYTAB01 tab = Utility.LOTTERYTAB01.valueOf(pos);
                mSwitchTitle.refreshPos(tab.ordinal());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Copies the touzhu extras into the static fields. FLAG_NEEDTOUZHU selects page 0, focus_hemai
     * selects page 1 and FOCUS_KAIJIANG selects page 2. If both focus flags are set, focus_hemai
     * wins.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            isFromTozhu = intent.getBooleanExtra("from_touzhu",
                    false);// 是否是从投注页面转过来的
            mPlay = intent.getStringExtra("from_touzhu_play");
            if (TextUtils.isEmpty(mPlay)) {
                mPlay = "qilecai";
            }
            mOldId = intent.getIntExtra("from_touzhu_ids", -1);
            mRed = intent.getStringExtra("key_redball");
            if (intent.getBooleanExtra("FLAG_NEEDTOUZHU", false)) {
                mSwitchTitle.refreshPos(0);
            }
            // Checks the activity's stored intent, not the argument, before reading the focus
            // flags from the argument.
            if (getIntent() != null) {
                if (intent.getBooleanExtra("focus_hemai", false)) {

                    mSwitchTitle.refreshPos(1);
                    mLabel.setText("合买");
                    return;
                } else if (intent.getBooleanExtra("FOCUS_KAIJIANG", false)) {
                    mSwitchTitle.refreshPos(2);
                    mLabel.setText("开奖");
                    return;
                }
            }
            // Removes the copied extras from this intent object, so later reads of the same intent
            // see default values. The two focus branches return first and leave the extras in
            // place.
            intent.removeExtra("from_touzhu");
            intent.removeExtra("from_touzhu_play");
            intent.removeExtra("from_touzhu_ids");
            intent.removeExtra("key_redball");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
        // Page titles; each title's position must match the fragment at the same index in
        // initFragments.
        List<String> titles = Arrays
                .asList(getResources().getStringArray(R.array.LotteryTitlesNoFst));
        // Passing this makes the title bar call pageChange when the page changes.
        mSwitchTitle.setParams(mViewPager, titles, this);
        initFragments();

        mLabel = (TextView) findViewById(R.id.commen_header_label);
        mBackView = (TextView) findViewById(R.id.commen_header_back);
        mBackView.setOnClickListener(this);
        // Matches the header state that pageChange sets for page 0.
        mLabel.setText("");
        mBackView.setText("七乐彩");
        findViewById(R.id.top_label_triangle).setVisibility(View.GONE);

        mSearchView = (ImageView) findViewById(R.id.commen_header_search);
        mSearchView.setOnClickListener(this);

        mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
        mHmFilterView.setOnClickListener(this);

        mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
        mFilterMenu.setDefPos(HM_DEF_POS);
    }

    /**
     * The order of the list fixes the page indexes used by pageChange and refreshPos: 0 buying, 1
     * group buy, 2 results, 3 chart, 4 rules.
     */
    private void initFragments() {
        mQLCBuyCenter = new QLC_BuyCenterFragment();
        mHmFragement = new DCHemaiFragment();
        mHmFragement.setGid("07");
        mResultFragment = new LotteryResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gid", "07");
        bundle.putBoolean("canExpand", true);
        // The results fragment gets its gid through an arguments Bundle, while the group-buy and
        // chart fragments get it through setGid.
        mResultFragment.setArguments(bundle);
        mQLLotteryChart = new ShuZiChartFragment();
        mQLLotteryChart.setGid("07");
        mQLCPlay = new PlayFragment();
        mQLCPlay.setUrl(UrlConfig.qlcRulesUrl);
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(mQLCBuyCenter);
        fragments.add(mHmFragement);
        fragments.add(mResultFragment);
        fragments.add(mQLLotteryChart);
        fragments.add(mQLCPlay);
        mDCAdapter = new DoubleChromosphereAdapter(getSupportFragmentManager(),
                fragments);
        mViewPager.setAdapter(mDCAdapter);
        // Keeps one page on each side of the current one in memory.
        mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * Reads through the static pager, so it reports the page of whichever instance last assigned
     * it.
     */
    public static int getCurrentPosition() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void pageChange(int currentIndex) {

        // Records the new page index as a string.
        ClickStatistics.record(getApplicationContext(), "161", currentIndex + "");

        // Page 1 is the only page that shows the search and filter icons. Page 0 is the only page
        // with a clickable label.
        switch (currentIndex) {
            case 0:
                mLabel.setClickable(true);
                mLabel.setText("");
                mBackView.setText("七乐彩");
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                break;
            case 1:
                mLabel.setClickable(false);
                mLabel.setText("合买");
                mBackView.setText("七乐彩");
                mSearchView.setVisibility(View.VISIBLE);
                mHmFilterView.setVisibility(View.VISIBLE);

                break;
            case 2:
                mLabel.setClickable(false);
                mLabel.setText("开奖");
                mBackView.setText("七乐彩");
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                break;
            case 3:
                mLabel.setClickable(false);
                mLabel.setText("排行榜");
                mBackView.setText("七乐彩");
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                break;
            case 4:
                mLabel.setClickable(false);
                mLabel.setText("玩法规则");
                mBackView.setText("七乐彩");
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                break;
            // The label text and back text are left unchanged here; only clickability and the
            // icons are reset.
            default:
                mLabel.setClickable(false);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commen_header_back:
                ClickStatistics.record(getApplicationContext(), "160", "0");
                finish();
                break;
            case R.id.commen_header_search:
                AnalyticsHelper.onEvent(this, "10019");
                // Passes the game code so the search is limited to this game's group buys.
                Intent i = new Intent(this, HemaiSearchActivity.class);
                i.putExtra("Search_key", "07");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
            case R.id.commen_header_filter:
                AnalyticsHelper.onEvent(this, "10020");
                // The menu is anchored to the filter icon that was tapped.
                mFilterMenu.showMenu(v);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the static pager back at this instance's view, in case another instance overwrote
        // it while this one was in the background.
        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 销毁网络状态改变监听
        if (mNetChangedListener != null) {
            unregisterReceiver(mNetChangedListener);
        }
        // Clears the static only when it still refers to this activity's pager, so a newer
        // instance's pager is left alone.
        if (mViewPager == findViewById(R.id.pager)) mViewPager = null;
    }

    private BroadcastReceiver mNetChangedListener = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Sends the current availability, checked when the broadcast arrives, not a value
                // carried in the broadcast.
                if (mQLCBuyCenter != null)
                    mQLCBuyCenter.netChangedCallBack(Utility
                            .isNetworkAvailable(getApplicationContext()));
            }
        }
    };

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Returns true for every key, so all key-up events are consumed here; only back finishes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return true;
    }

    private void refreshFilterView() {
        int sorttype = mHmFragement.getSorType();
        switch (sorttype) {
        }
    }

    @Override
    public void onFilterMenuSelected(int position) {
        mHmFragement.setSortType(position);
        refreshFilterView();
    }


}
