/*
 * Builds a tabbed lottery screen: a ViewPager holds a betting page, a joint-purchase page, a
 * results page, a leaderboard page, an optional forecast page and a rules page, and a shared
 * header follows whichever page is current. onCreate reads intent extras and this activity's
 * preferences into static selection fields on FbBuycenterFragment before any view is built,
 * because the header label is computed from them. Header clicks open a page-specific menu, and
 * each menu callback is sent to the fragment of the current page. pageChange shows or hides the
 * header icons and rewrites the label on every page switch.
 */
package com.lormevio.lottery;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.adapters.LotteryResultBallMenuAdapter;
import com.lormevio.statistics.ClickStatistics;
import com.lormevio.interfaces.IFilterGameListener;
import com.lormevio.lottery.base.utils.AnalyticsHelper;
import com.lormevio.ui.LormevioDatePickerMenu;
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import android.widget.PopupWindow;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;

import java.util.ArrayList;

/**
 * 竞彩足球界面
 */
public class LotteryFootballActivity extends LotteryBuyBaseActivity implements
        View.OnClickListener, LormevioDatePickerMenu.IDateSelectedListener, LormevioFilterMenu.FilterMenuSelectedCallbak,
        LormevioGridMenu.MenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener{
    private static final boolean DEBUG = false;
    private static final String TAG = "LotteryFootballActivity";
    /**
     * Default sort index handed to the filter menu; 3 selects the last FILTER_NAMES entry.
     */
    private static final int HM_DEF_POS = 3;
    /**
     * Page indexes compared with the switch title's current page. Index 4 is the rules page
     * instead of the forecast page when getAppType() returns 3, because the forecast fragment is
     * then not added.
     */
    private static final int POS_PAIHANGBANG = 3;
    private static final int POS_FORCAST = 4;
    private static final int POS_RULES = 5;
    /**
     * Keys in the activity-private preferences for the saved play positions and for the "new play
     * type" marker.
     */
    private static final String USER_KEEP_POS = "USER_KEEP_POS_FB";
    private static final String USER_NEW_PLAYTYPE = "DANGUAN_NEW_PLAYTYPE";
    private static final String USER_KEEP_JCZQ_DANGUAN_POS = "USER_KEEP_JCZQ_DANGUAN_POS";
    private static final String USER_KEEP_DANGUAN_POS = "USER_KEEP_DANGUAN_POS";

    /**
     * The array indexes are the positions kept in FbBuycenterFragment's static fields. This order
     * matches DUOPLAYTYPE, and DANGUAN_MENU_NAMES matches DANPLAYTYPE, so an enum ordinal can be
     * used directly as a menu position.
     */
    private static final String[] CHUANGUAN_MENU_NAMES = {"胜平负", "让球胜平负", "比分", "总进球", "半全场", "混投", "2选1", "一场制胜"};
    private static final String[] DANGUAN_MENU_NAMES = {"胜平负", "让球胜平负", "比分", "总进球", "半全场", "混投"};
    private static final String[] GUOGUAN_MENU_NAMES = {"全部", "胜平负", "让球胜平负", "混投", "比分", "总进球", "半全场"};
    private static final String[] MENU_KAIJIANG = {"胜平负", "让球胜平负", "比分", "总进球", "半全场"};
    private static final String[] FILTER_NAMES = {  "返奖率高",
                                                    "进度最快",
                                                    "金额最高",
                                                    "参与人数"};
    /**
     * Names accepted in the PAGEJUMP_LOTTERY_PLAY_POS extra for a single-type jump; for example
     * "danbf" has ordinal 2, which selects "比分".
     */
    private enum DANPLAYTYPE{
        danspf, danrqspf, danbf, danzjq, danbqc, danht
    }

    /**
     * Names for a multi-type jump; for example "txo" has ordinal 6, which selects "2选1".
     */
    private enum DUOPLAYTYPE{
        spf, rqspf, bf, zjq, bqc, ht, txo, yczs
    }

    private TextView mBackView;
    private TextView mLabel;
    private LormevioSwitchTitle mSwitchTitle;
    private ImageView mSearchView, mHmFilterView, mTouzhuFilterView, mDatePicker, mLabelImg, mTopNewView;
    private LormevioFilterMenu mFilterMenu;
    private PopupWindow mMenu;

    private GridView mGridChuanguan, mGridDanguan;
    private LotteryResultBallMenuAdapter mChuanguanAdapter, mDanguanAdapter;
    private LormevioGridMenu mPopupLottery, mResultMenu, mGuoguanMenu;
    private LormevioDatePickerMenu mDatePickerMenu;
    /**
     * Loaded from USER_NEW_PLAYTYPE, defaulting to -1. A negative value hides the "new" badge
     * beside the title.
     */
    private int mNewTypePos = -1;
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    /**
     * Only "1" or "-1" is ever assigned, and only in onCreate from the key_type extra.
     */
    private String mCheckDanguan = "-1";//-1是混投或者是单关 1是单关
    private ViewPager mViewPager;
    private FragmentKeepAdapter mDCAdapter;
    private FbBuycenterFragment mBuycenter;
    private LotteryResultballFragment mResultFragment;
    private JingcaiChartFragment mChart;
    private IFilterGameListener mFilterGameListener;
    private DCHemaiFragment mHmFragement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold, R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_lottery_football);
        // Activity.getPreferences returns a preferences file private to this activity, so these
        // keys are not shared with other screens.
        mSp = getPreferences(Context.MODE_PRIVATE);
        mEditor = mSp.edit();

        // The same type string feeds both the qishu/beishu request and the single-type mode test
        // below.
        String typeStr = getIntent().getStringExtra("key_type");
        getNetLotteryQishuBeishuControl(typeStr);
        //判断是否是单关还是混投
        if("73".equals(typeStr)){
            // Mode 1 is chosen only for "73". Any other value, including a missing extra (null),
            // falls through to mode 0.
            mCheckDanguan = "1";
            FbBuycenterFragment.sDanguanType = 1 ;
        } else{
            //判断混投或者是那一个单关
            mCheckDanguan = "-1";
            FbBuycenterFragment.sDanguanType = 0 ;
        }
        // Mode 1 clears the multi position and restores the saved single position. The default is
        // 5, the last DANGUAN entry "混投", and a stored -1 is also replaced by 5.
        if("1".equals(mCheckDanguan)){
            FbBuycenterFragment.sDuochuanPos = -1;
            if(-1 != mSp.getInt(USER_KEEP_DANGUAN_POS, 5)){
                FbBuycenterFragment.sDanguanPos = mSp.getInt(USER_KEEP_DANGUAN_POS, 5);
            }else{
                FbBuycenterFragment.sDanguanPos = 5;
            }
        }else{
            // Mode 0 restores the multi position (default 5, "混投") and its own single position
            // (default -1, none).
            FbBuycenterFragment.sDanguanPos = -1;
            FbBuycenterFragment.sJCZQDanguanPos = mSp.getInt(USER_KEEP_JCZQ_DANGUAN_POS, -1);
            FbBuycenterFragment.sDuochuanPos = mSp.getInt(USER_KEEP_POS, 5);
        }
        //处理标签页转跳
        String playType = getIntent().getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
        // The jump extras below override the positions restored from preferences.
        boolean isDanGuan = getIntent().getBooleanExtra("PAGEJUMP_LOTTERY_PLAY_ISDANGUAN", false);
        String tabPos = getIntent().getStringExtra("PAGEJUMP_TAB_POS");
        if (!TextUtils.isEmpty(playType)){
            if(isDanGuan){//单关转跳
                try {
                    // valueOf throws for an unknown name, and the empty catch then leaves the
                    // restored positions unchanged.
                    int pos = DANPLAYTYPE.valueOf(playType).ordinal();
                    // Only "73" and "70" assign the position. For any other type string the
                    // ordinal is computed and then dropped.
                    if("73".equals(typeStr)){
                        FbBuycenterFragment.sDanguanPos = pos;
                        FbBuycenterFragment.sDuochuanPos = -1;
                        FbBuycenterFragment.sJCZQDanguanPos = -1;
                    } else if("70".equals(typeStr)){
                        FbBuycenterFragment.sDanguanPos = -1;
                        FbBuycenterFragment.sDuochuanPos = -1;
                        FbBuycenterFragment.sJCZQDanguanPos = pos;
                    }
                } catch (Exception e) { }
            }else{//多串转跳
                try {
                    // A multi jump leaves sDanguanPos as it was set above.
                    int pos = DUOPLAYTYPE.valueOf(playType).ordinal();
                    FbBuycenterFragment.sDuochuanPos = pos;
                    FbBuycenterFragment.sJCZQDanguanPos = -1;
                } catch (Exception e) { }
            }
        }
        // The static positions must be final before initView, because refreshLabel in initView
        // reads them. dealIntro must follow initView, because it uses mSwitchTitle.
        dealIntent(getIntent());
        initView();
        dealIntro(getIntent());
        if (!TextUtils.isEmpty(tabPos))
        {
            int pos = 0;
            try {
                // Tab names resolve to their enum ordinal, which is used as the page index. An
                // unknown name is ignored and the current page is kept.
                pos = Utility.LOTTERYTAB01.valueOf(tabPos).ordinal();
                mSwitchTitle.refreshPos(pos);
            } catch (Exception e) {

            }

        }
        // This check runs after the tab jump and so overrides it. It applies only when the
        // forecast page exists.
        if(getIntent().getBooleanExtra("FORECAST_TOUZHU",false) && Utility.getAppType() != 3){
            mSwitchTitle.refreshPos(POS_FORCAST);
            mLabel.setText("预测");
        } else if(getIntent()!= null){
            if (getIntent().getBooleanExtra("focus_hemai", false)){
                mSwitchTitle.refreshPos(1);
                mLabel.setText("合买");
            } else if (getIntent().getBooleanExtra("FOCUS_KAIJIANG", false)){
                mSwitchTitle.refreshPos(2);
                // The label comes from the results fragment's current menu index; for example
                // index 0 gives "胜平负开奖".
                mLabel.setText(MENU_KAIJIANG[mResultFragment.getMenuPos()] + "开奖");
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // On reuse only the forced-tab flag is applied again. The static play positions are not
        // reloaded.
        dealIntent(intent);
        dealIntro(intent);
    }

    private void dealIntro(Intent intent) {
        // 强制切换到“投注”tab
        if (intent != null && intent.getBooleanExtra("FLAG_NEEDTOUZHU", false)) {
            // Page 0 is the first fragment added in initFragments.
            mSwitchTitle.refreshPos(0);

        }
    }

    private void dealIntent(Intent intent) {
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSwitchTitle = (LormevioSwitchTitle) findViewById(R.id.topswitch);
        // This activity receives the switch title's pageChange callbacks.
        mSwitchTitle.setParams(mViewPager, null,this);

        mBackView = (TextView) findViewById(R.id.commen_header_back);
        mBackView.setOnClickListener(this);

        mLabel = (TextView) findViewById(R.id.commen_header_label);

        mLabelImg = (ImageView) findViewById(R.id.top_label_triangle);
        mTopNewView = (ImageView) findViewById(R.id.top_play_new);
        mLabel.setOnClickListener(this);
        mLabelImg.setOnClickListener(this);
        // All three grid menus report to onMenuSelected, which picks the list by the current page
        // rather than by the menu that fired.
        mPopupLottery = new LormevioGridMenu(this, CHUANGUAN_MENU_NAMES,this,mLabelImg);
        mPopupLottery.setGridItemSize(2);
        mGuoguanMenu = new LormevioGridMenu(this, GUOGUAN_MENU_NAMES,this,mLabelImg);
        mGuoguanMenu.setGridItemSize(2);

        mResultMenu = new LormevioGridMenu(this, MENU_KAIJIANG,this,mLabelImg);
        mResultMenu.setGridItemSize(2);
        mDatePickerMenu = new LormevioDatePickerMenu(this,this);

        // A stored value of 0 or more shows the badge.
        mNewTypePos = mSp.getInt(USER_NEW_PLAYTYPE, -1);
        mPopupLottery.setNewPos(mNewTypePos);
        if(mNewTypePos < 0){
            mTopNewView.setVisibility(View.GONE);
        } else {
            mTopNewView.setVisibility(View.VISIBLE);
        }

        // refreshLabel may replace a -1 single position with 0, so the menus later highlight item
        // 0.
        refreshLabel();
        mBackView.setText(getResources().getString(R.string.score_football));
        mTouzhuFilterView = (ImageView) findViewById(R.id.commen_header_filtergame);
        mTouzhuFilterView.setOnClickListener(this);
        mTouzhuFilterView.setVisibility(View.VISIBLE);
        mDatePicker = (ImageView) findViewById(R.id.commen_header_datepicker);
        mDatePicker.setOnClickListener(this);


        mSearchView = (ImageView) findViewById(R.id.commen_header_search);
        mSearchView.setOnClickListener(this);

        mHmFilterView = (ImageView) findViewById(R.id.commen_header_filter);
        mHmFilterView.setOnClickListener(this);

        // Selections in the filter menu reach onFilterMenuSelected.
        mFilterMenu = new LormevioFilterMenu(this, FILTER_NAMES,this);
        mFilterMenu.setDefPos(HM_DEF_POS);

        initFragments();
    }

    private void initFragments(){
        ArrayList<Fragment> fragments = new ArrayList<>();
        // 投注
        mBuycenter = new FbBuycenterFragment();
        // The header's game-filter icon reaches the betting fragment through the
        // IFilterGameListener interface.
        mFilterGameListener = mBuycenter;
        fragments.add(mBuycenter);
        // 合买
        mHmFragement = new DCHemaiFragment();
        // A comma-separated id list; the search action in onClick sends the same string.
        mHmFragement.setGid("70,72,90,91,92,93");
        fragments.add(mHmFragement);
        // 开奖
        mResultFragment = new LotteryResultballFragment();
        Bundle resultBundle = new Bundle();
        resultBundle.putString("gid", "70");
        mResultFragment.setArguments(resultBundle);
        mResultFragment.setDatePickerMenu(mDatePickerMenu);
        fragments.add(mResultFragment);
        // 排行榜
        mChart = new JingcaiChartFragment();
        mChart.setJingcaiChartGid("900");
        fragments.add(mChart);
        // 预测
        if(Utility.getAppType() != 3) {
            FragmentForecast forecastFragment = new FragmentForecast();
            forecastFragment.setGid("70");
            fragments.add(forecastFragment);
        }
        //玩法规则
        PlayFragment playFragment  = new PlayFragment();
        playFragment.setUrl(UrlConfig.jczqRulesUrl);
        fragments.add(playFragment);

        mDCAdapter = new FragmentKeepAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mDCAdapter);
        // Keeps one page loaded on each side of the current page.
        mViewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.commen_header_back:
                ClickStatistics.record(this, "110", "0");
                finish();
                break;
            case R.id.commen_header_label:
            case R.id.top_label_triangle:
                ClickStatistics.record(LotteryFootballActivity.this, "110", "1");
                // Page 0 opens the custom popup. Pages 2 and 3 preselect their grid menu with the
                // fragment's current index. On other pages the label is made non-clickable by
                // pageChange, and nothing happens here.
                switch (mSwitchTitle.getNowPageId()){
                    case 0: // 投注页
                        showPlayMenu(arg0);
                        break;
                    case 2: // 开奖页
                        mResultMenu.setSelectedPos(mResultFragment.getMenuPos());
                        mResultMenu.showMenu(arg0);
                        break;
                    case 3: // 排行榜页
                        mGuoguanMenu.setSelectedPos(JingcaiChartFragment.sMenuPos);
                        mGuoguanMenu.showMenu(arg0);
                        break;
                }
                break;
            case R.id.commen_header_datepicker:
                // The date icon toggles the picker.
                if (mDatePickerMenu.isShowing()){
                    mDatePickerMenu.hideMenu();
                } else {
                    mDatePickerMenu.showView(arg0);
                }
                break;
            case R.id.commen_header_search:
                AnalyticsHelper.onEvent(LotteryFootballActivity.this, "10019");
                Intent i = new Intent(this, HemaiSearchActivity.class);
                i.putExtra("Search_key", "70,72,90,91,92,93");
                // Required when the search activity is started outside the current task stack.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
            case R.id.commen_header_filter:
                AnalyticsHelper.onEvent(LotteryFootballActivity.this, "10020");
                mFilterMenu.showMenu(arg0);
                break;
            case R.id.commen_header_filtergame:
                // The listener is set in initFragments. The null check covers clicks before that
                // point.
                if (mFilterGameListener != null){
                    mFilterGameListener.onFilterClick();
                }
                break;
        }
    }

    @Override
    public void pageChange(int nowPageId) {
        // The page index is recorded as a string.
        ClickStatistics.record(this, "111", nowPageId + "");
        switch (nowPageId){
            // Returning to the betting page restores the badge from mNewTypePos and rebuilds the
            // label from the static positions.
            case 0:
                if(mNewTypePos < 0){
                    mTopNewView.setVisibility(View.GONE);
                } else {
                    mTopNewView.setVisibility(View.VISIBLE);
                }
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.VISIBLE);
                mDatePicker.setVisibility(View.GONE);
                refreshLabel();//竞彩足球的标题需要根据最近玩把相应的玩法显示在上面
                mBackView.setText(getString(R.string.score_football));
                break;
            // The joint-purchase page shows only the search and sort icons, and its label does not
            // open a menu.
            case 1:
                mTopNewView.setVisibility(View.GONE);
                mLabel.setClickable(false);
                mBackView.setText(getString(R.string.score_football));
                mLabel.setText("合买");
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.VISIBLE);
                mHmFilterView.setVisibility(View.VISIBLE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            // The results page alone shows the date picker icon.
            case 2:
                mTopNewView.setVisibility(View.GONE);
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mBackView.setText(getString(R.string.score_football));
                mLabel.setText(MENU_KAIJIANG[mResultFragment.getMenuPos()] + "开奖");
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.VISIBLE);
                break;
            case POS_PAIHANGBANG:
                mTopNewView.setVisibility(View.GONE);
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                mBackView.setText(getString(R.string.score_football));
                // Label example: sMenuPos 3 gives "混投排行榜".
                mLabel.setText(GUOGUAN_MENU_NAMES[JingcaiChartFragment.sMenuPos] + "排行榜");
                break;
            case POS_FORCAST:
                mTopNewView.setVisibility(View.GONE);
                mLabel.setClickable(false);
                // Index 4 is the forecast page only when the forecast fragment exists. Otherwise
                // it is the rules page.
                mLabel.setText(Utility.getAppType() != 3 ? "预测" : "玩法规则");
                mBackView.setText(getString(R.string.score_football));
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            // Reached only when the forecast page is present, because the pager otherwise has just
            // five pages.
            case POS_RULES:
                mTopNewView.setVisibility(View.GONE);
                mLabel.setClickable(false);
                mLabel.setText("玩法规则");
                mBackView.setText(getString(R.string.score_football));
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
            // For any other index the label is made non-clickable and every header icon is hidden.
            default:
                mTopNewView.setVisibility(View.GONE);
                mLabel.setClickable(false);
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                mDatePicker.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onMenuSelected(int pos, View anchor) {
        // The betting page is not handled here, because showPlayMenu uses its own grid listeners.
        switch (mSwitchTitle.getNowPageId()){
            case 2: // 开奖页
                mLabel.setText(MENU_KAIJIANG[pos] + "开奖");
                mResultFragment.onMenuSelected(pos);
                break;
            case 3: // 排行榜页
                mLabel.setText(GUOGUAN_MENU_NAMES[pos] + "排行榜");
                mChart.onMenuSelected(pos);
                break;
        }
    }

    @Override
    public void onFilterMenuSelected(int pos) {
        // pos indexes FILTER_NAMES and is passed unchanged as the sort type.
        mHmFragement.setSortType(pos);
    }

    @Override
    public void onDateSelected(String date) {
        // The picked date string is forwarded unchanged to the results page.
        mResultFragment.onDateChange(date);
    }

    /**
     * A multi position takes priority. For example, sDuochuanPos 5 shows "混投". Otherwise the
     * single list for the current mode is used, and a -1 position is written back as 0, so mode 0
     * with no saved single type shows "单关-胜平负".
     */
    private void refreshLabel() {
        if (FbBuycenterFragment.sDuochuanPos != -1){
            mLabel.setText(CHUANGUAN_MENU_NAMES[FbBuycenterFragment.sDuochuanPos]);
        } else if(FbBuycenterFragment.sDanguanType == 0){
            if (FbBuycenterFragment.sJCZQDanguanPos == -1){
                FbBuycenterFragment.sJCZQDanguanPos = 0;
            }
            mLabel.setText("单关-" + DANGUAN_MENU_NAMES[FbBuycenterFragment.sJCZQDanguanPos]);
        } else if(FbBuycenterFragment.sDanguanType == 1){
            if (FbBuycenterFragment.sDanguanPos == -1){
                FbBuycenterFragment.sDanguanPos = 0;
            }
            mLabel.setText("单关-" + DANGUAN_MENU_NAMES[FbBuycenterFragment.sDanguanPos]);
        }
    }

    /**
     * The popup is built on the first call. Later calls only toggle it and refresh the highlighted
     * items and the badge.
     */
    private void showPlayMenu(View v){
        if(mMenu == null){
            View showView = LayoutInflater.from(this).inflate(R.layout.football_multi_menu, null);
            TextView chuanGuanText = (TextView) showView.findViewById(R.id.chuanguan_hint);
            TextView danGuanText =  (TextView) showView.findViewById(R.id.danguan_hint);
            mMenu = new PopupWindow(showView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mMenu.setAnimationStyle(R.style.TogetherBuyPopup);
            mMenu.setFocusable(true);
            mMenu.setOutsideTouchable(true);
            // The popup gets a background drawable, which older platform versions need before an
            // outside touch will dismiss it.
            mMenu.setBackgroundDrawable(new BitmapDrawable());

            mGridChuanguan = (GridView) showView.findViewById(R.id.chuanguan);
            mGridDanguan = (GridView) showView.findViewById(R.id.danguan);
            // Mode 1 hides the multi grid and its heading, so only single types can be picked.
            if("1".equals(mCheckDanguan)){
                chuanGuanText.setVisibility(View.GONE);
                mGridChuanguan.setVisibility(View.GONE);
            }
            mChuanguanAdapter = new LotteryResultBallMenuAdapter(CHUANGUAN_MENU_NAMES, this);
            mDanguanAdapter = new LotteryResultBallMenuAdapter(DANGUAN_MENU_NAMES, this);
            mGridChuanguan.setAdapter(mChuanguanAdapter);
            mGridDanguan.setAdapter(mDanguanAdapter);
            mGridChuanguan.setSelector(R.drawable.top_menu_item_selector);
            mGridDanguan.setSelector(R.drawable.top_menu_item_selector);
            // When mNewTypePos is above 0, a "new" drawable is shown to the right of the
            // single-type heading. Otherwise that drawable is removed.
            if(mNewTypePos > 0){
                TextView tv = (TextView) showView.findViewById(R.id.danguan_hint);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.play_type_new, 0);
            }else{
                ((TextView) showView.findViewById(R.id.danguan_hint)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            mGridChuanguan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // A multi pick stores its position and passes -1 as the single position. The
                    // single fields keep their values, and refreshLabel still shows the multi name
                    // because it checks sDuochuanPos first.
                    FbBuycenterFragment.sDuochuanPos = position;
                    mLabel.setText(CHUANGUAN_MENU_NAMES[position]);
                    mBuycenter.onMenuSelected(position, -1, FbBuycenterFragment.sDanguanType);
                    mMenu.dismiss();
                }
            });

            mGridDanguan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The single position goes to the field that matches the current mode.
                    if(FbBuycenterFragment.sDanguanType == 0){ //竞彩足球
                        FbBuycenterFragment.sJCZQDanguanPos = position;
                    } else if(FbBuycenterFragment.sDanguanType == 1){ //单关
                        FbBuycenterFragment.sDanguanPos = position;
                    }
                    mLabel.setText("单关-" + DANGUAN_MENU_NAMES[position]);
                    mBuycenter.onMenuSelected(-1, position, FbBuycenterFragment.sDanguanType);
                    mMenu.dismiss();
                    // The first single pick clears the badge and persists -1. commit writes
                    // synchronously, so the next launch sees the badge cleared.
                    if(mNewTypePos > 0){
                        mNewTypePos = -1;
                        mTopNewView.setVisibility(View.GONE);
                        mEditor.putInt(USER_NEW_PLAYTYPE, -1);
                        mEditor.commit();
                    }
                }
            });
            // Highlights the current selection. In mode 1 only the single grid is visible, so only
            // it is set.
            if("1".equals(mCheckDanguan)){
                mDanguanAdapter.setSelectedItem(FbBuycenterFragment.sDanguanPos);
            }else{
                mChuanguanAdapter.setSelectedItem(FbBuycenterFragment.sDuochuanPos);
                mDanguanAdapter.setSelectedItem(FbBuycenterFragment.sJCZQDanguanPos);
            }
            mMenu.showAsDropDown(v, 0, 0);
        }else{
            // A second tap on the header closes an open popup.
            if (mMenu.isShowing()){
                mMenu.dismiss();
            }else {
                // The badge and highlights are recomputed on each show, because the static
                // positions may have changed since the popup was built.
                if (mNewTypePos > 0) {
                    TextView tv = (TextView) mMenu.getContentView().findViewById(R.id.danguan_hint);
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.play_type_new, 0);
                } else {
                    ((TextView) mMenu.getContentView().findViewById(R.id.danguan_hint)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                if ("1".equals(mCheckDanguan)) {
                    mDanguanAdapter.setSelectedItem(FbBuycenterFragment.sDanguanPos);
                } else {
                    mChuanguanAdapter.setSelectedItem(FbBuycenterFragment.sDuochuanPos);
                    mDanguanAdapter.setSelectedItem(FbBuycenterFragment.sJCZQDanguanPos);
                }
                mMenu.showAsDropDown(v, 0, 0);
            }
        }
    }
}
