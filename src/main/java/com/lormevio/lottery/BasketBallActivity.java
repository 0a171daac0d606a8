/*
 * Hosts a paged screen of purchase (BBFragment), DCHemaiFragment, results, chart, an optional
 * forecast page and rules pages under one shared header whose label, popup menus and buttons
 * change with the page. onCreate reads intent extras and saved preferences to choose the starting
 * play index, kept in the static BBFragment.POS, before initView builds the header and
 * initFragments fills the ViewPager. pageChange reshapes the header on every page switch, and
 * onClick opens the menu for the current page. Menu, filter and date callbacks all come back to
 * this activity and are forwarded to the fragment stored for that page.
 */
package com.lormevio.lottery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.ui.LormevioDatePickerMenu;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.UrlConfig;
import com.lormevio.utils.Utility;

import java.util.ArrayList;

/**
 * Implements the click, date, filter, grid-menu and page-change callbacks itself, so every header
 * widget and popup menu reports back to this one activity.
 */
public class BasketBallActivity extends LotteryBuyBaseActivity implements View.OnClickListener, LormevioDatePickerMenu.IDateSelectedListener,
        LormevioFilterMenu.FilterMenuSelectedCallbak, LormevioGridMenu.MenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener {

    private static final String TAG = "BasketBallActivity";
    private static final boolean DEBUG = false;

    private TextView mBackView;
    private LormevioSwitchTitle mSwitchTitle;
    private ViewPager mViewPager;
    private FragmentKeepAdapter mDCAdapter;
    /**
     * 投注
     */
    private BBFragment mBuycenter;
    private IFilterGameListener mFilterGameListener;
    private DCHemaiFragment mHmFragement;

    /**
     * Play-type labels for page 0, indexed by BBFragment.POS and by PLAYPOS ordinals; entry 5 is
     * the label fixed in single-game mode.
     */
    private static final String[] MENU_NAMES_All = new String[]{"胜负", "让分胜负", "大小分", "胜分差"
            , "混投", "单关-混投"};
    /**
     * Labels for the page 3 menu, indexed by the static JingcaiChartFragment.sMenuPos; pageChange
     * and onMenuSelected append a suffix to the chosen entry.
     */
    private static final String[] GUOGUAN_MENU_NAMES = new String[]{"全部", "混投", "大小分", "让分胜负", "胜负", "胜分差"};
    /**
     * Labels for the page 2 result menu, indexed by the result fragment's current menu position.
     */
    private static final String[] MENU_KAIJIANG = new String[]{"胜负", "让分胜负", "大小分", "胜分差"};
    /**
     * Sort options for the filter menu; the chosen index is passed unchanged to setSortType.
     */
    private static final String[] FILTER_NAMES = new String[]{"返奖率高", "进度最快", "金额最高", "参与人数"};

    /**
     * Preference flag set to false once the user picks menu entry NEW_PLAY_POS.
     */
    private static final String BASKET_NEW_PLAY_HINT = "BASKET_NEW_PLAY_HINT";//新玩法提示标记

    /**
     * Play index used when no saved value exists, selecting MENU_NAMES_All[4].
     */
    private static final int DEFAULT_CATEGORY = 4;
    private static final int INVALIDE_POS_VALUE = 999;
    private static final int NEW_PLAY_POS = 0;
    /**
     * Page indices in the ViewPager, matching the order pages are added in initFragments;
     * POS_RULES also serves as the play index forced in single-game mode.
     */
    private static final int POS_KAIJIANG = 2;
    private static final int POS_PAIHANG = 3;
    private static final int POS_YUCE = 4;
    private static final int POS_RULES = 5;
    private static final int HM_DEF_POS = 3;

    private static final String DANGUAN = "1";
    /**
     * Key for the saved starting play index, read from this activity's private preferences.
     */
    private static final String USER_KEEP_POS = "USER_KEEP_POS_BB";

    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSp;
    private ImageView mTopNewView;
    private ImageView mHmFilterView;
    private ImageView mSearchView;
    private ImageView mLabelImg;

    private LormevioGridMenu mPopupLottery;
    private LormevioGridMenu mGuoguanMenu;
    private LormevioFilterMenu mFilterMenu;
    private LormevioGridMenu mResultMenu;

    private View mTouzhuFilterView;
    private ImageView mDatePicker;
    private TextView mLabel;
    private LormevioDatePickerMenu mDatePickerMenu;
    private JingcaiChartFragment mChart;
    private LotteryResultballFragment mResultFragment;
    /**
     * Holds DANGUAN in single-game mode and "-1" otherwise; every mode check compares it with
     * DANGUAN.equals.
     */
    private String mCheckDanGuan = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_basket_ball);

        /**
         * 判断是不是单关
         */
        String type = getIntent().getStringExtra("key_type");
        getNetLotteryQishuBeishuControl(type);

        // Only the key_type value "74" switches to single-game mode; a missing (null) or any other
        // value leaves the default, and calling equals on the literal avoids a null dereference.
        if ("74".equals(type)) {
            mCheckDanGuan = DANGUAN;
        }
        /**
         * 处理存入本地的游戏位置Key值，主要处理是否去最后一个tab的逻辑
         */
        mSp = getPreferences(Activity.MODE_PRIVATE);
        mEditor = mSp.edit();
        // The static POS must be set before initView, which reads it to label the header:
        // single-game mode forces 5, otherwise the saved index or 4 is used.
        if (DANGUAN.equals(mCheckDanGuan)) {
            BBFragment.POS = POS_RULES;
        } else {
            BBFragment.POS = mSp.getInt(USER_KEEP_POS, DEFAULT_CATEGORY);
        }

        AnalyticsHelper.onEvent(this, "lancai_touzhuye_fangwenliang");
        Intent lastIntent = getIntent();
        // Jump extras: the first names a PLAYPOS constant that overrides the play index, the
        // second names a tab constant that picks the starting page.
        String targetLotteryPlay = lastIntent.getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
        String targetTabIndex = lastIntent.getStringExtra("PAGEJUMP_TAB_POS");
        if (!TextUtils.isEmpty(targetLotteryPlay)) {
            try {
                // valueOf throws on an unknown name and the empty catch keeps the POS chosen
                // above; for example "dxf" has ordinal 2, so POS becomes 2, even in single-game
                // mode.
                PLAYPOS lotteryPlayEnum = PLAYPOS.valueOf(targetLotteryPlay);
                BBFragment.POS = lotteryPlayEnum.ordinal();
            } catch (Exception ignored) {
            }
        }
        // initView creates mSwitchTitle, mLabel and the fragments, so the page jumps and label
        // updates below must run after it.
        initView();
        if (!TextUtils.isEmpty(targetTabIndex)) {
            try {
                // The tab constant's ordinal is used directly as the page index, so that enum's
                // order must match the page order.
                Utility.LOTTERYTAB01 targetTab = Utility.LOTTERYTAB01.valueOf(targetTabIndex);
                int pos = targetTab.ordinal();
                mSwitchTitle.refreshPos(pos);
            } catch (Exception ignored) {
            }
        }

        // The forecast page is added only when the app type is not 3, so the jump to page 4 uses
        // the same check; otherwise page 4 would be the rules page. If the flag is set but the
        // type is 3, the later extras are still checked.
        if (getIntent().getBooleanExtra("FORECAST_TOUZHU", false) && Utility.getAppType() != 3) {
            mSwitchTitle.refreshPos(POS_YUCE);
            mLabel.setText("预测");
        } else if (getIntent() != null) {
            if (getIntent().getBooleanExtra("focus_hemai", false)) {
                mSwitchTitle.refreshPos(1);
                mLabel.setText("合买");
            } else if (getIntent().getBooleanExtra("FOCUS_KAIJIANG", false)) {
                mSwitchTitle.refreshPos(POS_KAIJIANG);
                // mResultFragment was assigned in initFragments, so its current menu index can
                // build the results label here.
                mLabel.setText(MENU_KAIJIANG[mResultFragment.getMenuPos()] + "开奖");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Reopening this activity with FLAG_NEEDTOUZHU set returns the pager to page 0.
            boolean needTouzhu = intent.getBooleanExtra("FLAG_NEEDTOUZHU", false);
            if (needTouzhu) {
                mSwitchTitle.refreshPos(0);
            }
        }
    }

    /**
     * Constant order matters: each ordinal becomes BBFragment.POS and indexes MENU_NAMES_All, so
     * both lists must stay aligned.
     */
    private enum PLAYPOS {sf, rfsf, dxf, sfc, ht, dggp}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {

        mViewPager = findViewById(R.id.pager);
        mSwitchTitle = findViewById(R.id.topswitch);
        mSwitchTitle.setParams(mViewPager, null, this);

        mBackView = findViewById(R.id.commen_header_back);
        mBackView.setOnClickListener(this);

        mLabel = findViewById(R.id.commen_header_label);
        mLabelImg = findViewById(R.id.top_label_triangle);
        mLabel.setOnClickListener(this);
        mLabelImg.setOnClickListener(this);
        mLabelImg.setVisibility(View.GONE);
        // All three grid menus take this activity as their callback, so onMenuSelected tells them
        // apart by the current page, not by the menu.
        mPopupLottery = new LormevioGridMenu(this, MENU_NAMES_All, this, mLabelImg);
        // In single-game mode the label is fixed to the last play name and made unclickable, so
        // the play menu cannot be opened from it; the triangle stays hidden.
        if (DANGUAN.equals(mCheckDanGuan)) {
            mLabel.setText(MENU_NAMES_All[POS_RULES]);
            mLabel.setClickable(false);
            mLabelImg.setVisibility(View.GONE);
        } else {
            mLabelImg.setVisibility(View.VISIBLE);
            mLabel.setText(MENU_NAMES_All[BBFragment.POS]);
            mLabel.setVisibility(View.VISIBLE);
            mBackView.setText("竞彩篮球");
        }
        mPopupLottery.setGridItemSize(2);
        mGuoguanMenu = new LormevioGridMenu(this, GUOGUAN_MENU_NAMES, this, mLabelImg);
        mGuoguanMenu.setGridItemSize(2);
        mResultMenu = new LormevioGridMenu(this, MENU_KAIJIANG, this, mLabelImg);
        mResultMenu.setGridItemSize(2);
        mDatePickerMenu = new LormevioDatePickerMenu(this, this);
        mTopNewView = (ImageView) findViewById(R.id.top_play_new);
        mBackView.setText("竞彩篮球");
        /**
         * 投注过滤
         */
        mTouzhuFilterView = findViewById(R.id.commen_header_filtergame);
        mTouzhuFilterView.setOnClickListener(this);
        // Visible from the start because the pager opens on page 0; pageChange hides it on all
        // other pages.
        mTouzhuFilterView.setVisibility(View.VISIBLE);
        /**
         * 日期选择器
         */
        mDatePicker = findViewById(R.id.commen_header_datepicker);
        mDatePicker.setOnClickListener(this);
        /**
         * 搜索
         */
        mSearchView = findViewById(R.id.commen_header_search);
        mSearchView.setOnClickListener(this);

        /**
         * 筛选
         */
        mHmFilterView = findViewById(R.id.commen_header_filter);
        mHmFilterView.setOnClickListener(this);
        mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES, this);
        // Runs last because the result fragment needs mDatePickerMenu, which is created above.
        initFragments();
    }

    private void initFragments() {
        // The order of items defines the page indices used by pageChange, onClick and
        // onMenuSelected: 0 purchase, 1 DCHemaiFragment, 2 results, 3 chart, then forecast and
        // rules.
        ArrayList<Fragment> items = new ArrayList<>();
        mBuycenter = new BBFragment();
        // The purchase fragment also handles the filter-game header button through this listener.
        mFilterGameListener = mBuycenter;
        items.add(mBuycenter);
        mHmFragement = new DCHemaiFragment();
        mHmFragement.setGid("71,94,95,96,97");
        items.add(mHmFragement);

        JingcaiChartFragment fragmentGjBK = new JingcaiChartFragment();
        fragmentGjBK.setJingcaiChartGid("940");

        LotteryResultballFragment fragmentKaiJiangBK = new LotteryResultballFragment();
        Bundle args1 = new Bundle();
        args1.putString("gid", "71");
        fragmentKaiJiangBK.setArguments(args1);
        fragmentKaiJiangBK.setDatePickerMenu(mDatePickerMenu);
        items.add(fragmentKaiJiangBK);
        mResultFragment = fragmentKaiJiangBK;
        items.add(fragmentGjBK);
        mChart = fragmentGjBK;
        // With app type 3 no forecast page is added, so rules moves from index 5 to 4, which
        // pageChange case 4 accounts for.
        if(Utility.getAppType() != 3) {
            FragmentForecast fragmentForecast = new FragmentForecast();
            fragmentForecast.setGid("71");
            items.add(fragmentForecast);
        }

        PlayFragment playFragment = new PlayFragment();
        playFragment.setUrl(UrlConfig.jclqRulesUrl);
        items.add(playFragment);
        mDCAdapter = new FragmentKeepAdapter(getSupportFragmentManager(), items);
        mViewPager.setAdapter(mDCAdapter);
        // Keeps one page on each side of the current one alive in the pager.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commen_header_back:
                ClickStatistics.record(BasketBallActivity.this, "120", "0");
                finish();
                break;
            case R.id.commen_header_label:
            case R.id.top_label_triangle:
                ClickStatistics.record(BasketBallActivity.this, "120", "1");
                // Only pages 0, 2 and 3 have a selection menu; each is preset to the current index
                // before showing so its highlight matches the label.
                switch (mSwitchTitle.getNowPageId()) {
                    case 0:
                        mPopupLottery.setSelectedPos(BBFragment.POS);
                        mPopupLottery.showMenu(v);
                        break;
                    case 2:
                        mResultMenu.setSelectedPos(mResultFragment.getMenuPos());
                        mResultMenu.showMenu(v);
                        break;
                    case 3:
                        mGuoguanMenu.setSelectedPos(JingcaiChartFragment.sMenuPos);
                        mGuoguanMenu.showMenu(v);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.commen_header_datepicker:
                if (mDatePickerMenu.isShowing()) {
                    mDatePickerMenu.hideMenu();
                } else {
                    mDatePickerMenu.showView(v);
                }
                break;
            case R.id.commen_header_search:
                AnalyticsHelper.onEvent(this, "10019");
                Intent intent = new Intent(this, HemaiSearchActivity.class);
                intent.putExtra("Search_key", "71,94,95,96,97");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.commen_header_filter:
                AnalyticsHelper.onEvent(this, "10020");
                mFilterMenu.showMenu(v);
                break;
            case R.id.commen_header_filtergame:
                // Guarded because the listener is only assigned once initFragments has run.
                if (mFilterGameListener != null) {
                    mFilterGameListener.onFilterClick();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void pageChange(int pos) {
        // Records the page index as a string for every switch, before the header is reshaped.
        ClickStatistics.record(BasketBallActivity.this, "120", pos + "");
        switch (pos) {
            case 0:
                // In single-game mode page 0 hides the label entirely, since its play type cannot
                // change.
                if (DANGUAN.equals(mCheckDanGuan)) {
                    mLabel.setClickable(false);
                    mLabel.setVisibility(View.INVISIBLE);
                    mLabelImg.setVisibility(View.GONE);
                } else {
                    mLabel.setClickable(true);
                    mLabelImg.setVisibility(View.VISIBLE);
                    mLabel.setText(MENU_NAMES_All[BBFragment.POS]);
                }
                mBackView.setText("竞彩篮球");
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.VISIBLE);
                mDatePicker.setVisibility(View.GONE);
                break;
            case 1:
                // The page 1 header has no menu but shows the search and sort-filter buttons.
                mLabel.setClickable(false);
                mLabel.setVisibility(View.VISIBLE);
                mLabel.setText("合买");
                mBackView.setText("竞彩篮球");
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.VISIBLE);
                mHmFilterView.setVisibility(View.VISIBLE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            case 2:
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mLabel.setVisibility(View.VISIBLE);
                mLabel.setText(MENU_KAIJIANG[mResultFragment.getMenuPos()] + "开奖");
                mBackView.setText("竞彩篮球");
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                // Only the results page shows the date picker, whose choice reaches the result
                // fragment through onDateSelected.
                mDatePicker.setVisibility(View.VISIBLE);
                break;
            case 3:
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                mLabel.setVisibility(View.VISIBLE);
                // The label is rebuilt from the static chart menu index so it stays correct after
                // returning to this page.
                mLabel.setText(GUOGUAN_MENU_NAMES[JingcaiChartFragment.sMenuPos] + "排行榜");
                mBackView.setText("竞彩篮球");
                break;
            case 4:
                mLabel.setClickable(false);
                mLabel.setVisibility(View.VISIBLE);
                // Without the forecast page index 4 holds the rules page, so the label follows the
                // same app type check as initFragments.
                mLabel.setText(Utility.getAppType() != 3 ? "预测" : "玩法规则");
                mBackView.setText("竞彩篮球");
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            case 5:
                mLabel.setClickable(false);
                mLabel.setVisibility(View.VISIBLE);
                mLabel.setText("玩法规则");
                mBackView.setText("竞彩篮球");
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            // Any other index hides every header control and leaves the label text unchanged.
            default:
                mLabel.setClickable(false);
                mLabel.setVisibility(View.VISIBLE);
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onMenuSelected(int pos, View view) {

        // One callback serves all three grid menus; the current page decides which label array and
        // fragment receive pos, so pos must index the array of the menu shown on that page.
        switch (mSwitchTitle.getNowPageId()) {
            case 0:
                mLabel.setText(MENU_NAMES_All[pos]);
                // Picking index 0 stores the hint flag as false with a synchronous commit and
                // hides both the menu's and the header's new markers.
                if (pos == NEW_PLAY_POS) {
                    mEditor.putBoolean(BASKET_NEW_PLAY_HINT, false);
                    mEditor.commit();
                    mPopupLottery.disMisNew();
                    mTopNewView.setVisibility(View.GONE);
                }
                // The purchase fragment receives the new play index after the label is updated.
                mBuycenter.onMenuSelected(pos);
                break;
            case 2:
                mLabel.setText(MENU_KAIJIANG[pos] + "开奖");
                mResultFragment.onMenuSelected(pos);
                break;
            case 3:
                mLabel.setText(GUOGUAN_MENU_NAMES[pos] + "排行榜");
                mChart.onMenuSelected(pos);
                break;
            default:
                break;
        }

    }

    @Override
    public void onFilterMenuSelected(int pos) {
        // The filter index, 0 to 3, is forwarded as the sort type of the fragment on page 1.
        mHmFragement.setSortType(pos);
    }

    @Override
    public void onDateSelected(String date) {
        // The picked date string goes straight to the result fragment, which also holds a
        // reference to the same picker menu.
        mResultFragment.onDateChange(date);
    }

}
