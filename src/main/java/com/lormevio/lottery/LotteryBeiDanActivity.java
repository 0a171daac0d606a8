/*
 * Entry screen for 北京单场 that hosts a ViewPager of fragments in a fixed order: the buy center, 合买,
 * results, a chart, a forecast page that is added only when the user type is not 3, and the play
 * rules. The header's back text, label, triangle, search and two filter icons are reconfigured in
 * pageChange for each page. Tapping the label opens the grid menu that belongs to the current
 * page, and onMenuSelected forwards the choice to that page's fragment. The selected play tab is
 * kept in the static BdBuycenterFragment.pos, seeded from preferences and from intent extras
 * before the views are built. Further intent extras choose the first page shown.
 */
package com.lormevio.lottery;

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
import com.lormevio.ui.LormevioFilterMenu;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Utility;
import com.lormevio.utils.UrlConfig;

import java.util.ArrayList;

/*
 * 北单的进入点
 */
public class LotteryBeiDanActivity extends LotteryBuyBaseActivity implements
        View.OnClickListener,LormevioFilterMenu.FilterMenuSelectedCallbak,
        LormevioGridMenu.MenuSelectedCallbak, LormevioSwitchTitle.PageChangeListener {

    private TextView mBackView,mLabel;
    private ImageView mLabelImg;
    /**
     * Static, so it outlives this instance; onResume re-reads it, and onDestroy clears it only if
     * it still points at this activity's pager.
     */
    private static ViewPager mViewPager;
    private DCHemaiFragment mHmFragement;
    private BdBuycenterFragment mBuycenter;
    private JingcaiChartFragment mChart;
    private LotteryResultballFragment mResultFragment;
    private FragmentKeepAdapter mDCAdapter;
    private ImageView mHmFilterView;
    private LormevioFilterMenu mFilterMenu;
    /**
     * Order matches PLAYPOS, so a play ordinal indexes this array directly.
     */
    private static final String [] MENU_NAMES = new String[]{"让球胜平负", "比分","总进球", "半全场", "上下单双"};
    /**
     * Has an extra 全部 at index 0, so its indexes run one ahead of MENU_NAMES.
     */
    private static final String [] GUOGUAN_MENU_NAMES = new String[]{"全部","让球胜平负", "比分","总进球", "半全场", "上下单双"};
    private static final String [] MENU_KAIJIANG = new String[]{"让球胜平负", "比分","总进球", "半全场", "上下单双"};

    private static final String []FILTER_NAMES=new String[]{"返奖率高", "进度最快","金额最高","参与人数"};
    private static final String USER_KEEP_POS="USER_KEEP_POS_BD";
    /**
     * Default sort position for the 合买 filter menu; index 3 of FILTER_NAMES is 参与人数.
     */
    private static final int HM_DEF_POS=3;
    private SharedPreferences mSp;
    private SharedPreferences.Editor mEditor;
    private View mTouzhuFilterView;

    private LormevioGridMenu mPopupLottery,mGuoguanMenu,mResultMenu;
    private ImageView mSearchView;
    private LormevioSwitchTitle mSwitchTitle;
    private IFilterGameListener mFilterGameListener;
    private static final String TAG = LotteryBeiDanActivity.class.getSimpleName();
    private static final boolean DEBUG = false;

    /**
     * Names accepted in the PAGEJUMP_LOTTERY_PLAY_POS extra; ordinals 0 to 4 follow MENU_NAMES, so
     * zjq gives 2, which is 总进球.
     */
    private enum PLAYPOS{
        rqspf,bf,zjq,bqc,sxds
    }

    @Override
    protected void onCreate(Bundle outState) {
        super.onCreate(outState);
        setPendingTransition(R.anim.slide_in_from_bottom, R.anim.hold,
                R.anim.hold, R.anim.slide_out_to_bottom);
        setContentView(R.layout.activity_lottery_football);

        // 获取上次用户关紧的tab位置
        mSp = getPreferences(MODE_PRIVATE);
        mEditor = mSp.edit();
        // The play position lives in a static field of BdBuycenterFragment and is shared with it;
        // without a saved value it starts at 0.
        BdBuycenterFragment.pos = mSp.getInt(USER_KEEP_POS, 0);

        String playpos = getIntent().getStringExtra("PAGEJUMP_LOTTERY_PLAY_POS");
        String postag0=getIntent().getStringExtra("PAGEJUMP_TAB_POS");
        if(!TextUtils.isEmpty(playpos)){
            try {
                // An unknown name throws IllegalArgumentException, which is swallowed, so the
                // saved position stays.
                PLAYPOS pp = PLAYPOS.valueOf(playpos);
                BdBuycenterFragment.pos=pp.ordinal();
            } catch (Exception e) {
            }
        }

        getNetLotteryQishuBeishuControl("85");

        // Must run after the play position is settled, because it labels the header with
        // MENU_NAMES[pos], and before refreshPos, because it creates mSwitchTitle.
        initView();
        if(!TextUtils.isEmpty(postag0)){

            try {
                // The enum ordinal is used directly as the page index; an unknown name leaves the
                // first page selected.
                Utility.LOTTERYTAB01 tab01=Utility.LOTTERYTAB01.valueOf(postag0);
                int postag=tab01.ordinal();
                mSwitchTitle.refreshPos(postag);
            } catch (Exception e) {//不做处理
            }

        }
        //预测单独处理
        if (Utility.getUserType() != 3 && getIntent().getBooleanExtra("FORECAST_TOUZHU", false)) {
            // Index 4 is the forecast fragment only when the user type is not 3, which matches the
            // check in initFragments.
            mSwitchTitle.refreshPos(4);

            mLabel.setText("预测");
        } else if (getIntent() != null) {//如果没有预测,判断是否带合买,带开奖
            if (getIntent().getBooleanExtra("focus_hemai", false)) {
                mSwitchTitle.refreshPos(1);
                mLabel.setText("合买");
            } else if (getIntent().getBooleanExtra("FOCUS_KAIJIANG", false)) {
                mSwitchTitle.refreshPos(2);
                // mResultFragment already exists because initView built the fragments, and its
                // current menu position picks the label.
                mLabel.setText(MENU_KAIJIANG[mResultFragment.getMenuPos()]+"开奖");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A relaunch carrying FLAG_NEEDTOUZHU switches back to the buy page, page 0.
            if (intent.getBooleanExtra("FLAG_NEEDTOUZHU", false)) {
                mSwitchTitle.refreshPos(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the static pager so it points at this activity's view again after another
        // instance may have replaced it.
        mViewPager = (ViewPager) findViewById(R.id.pager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when the field still holds this activity's pager, so a newer instance's
        // pager is kept.
        if (mViewPager == findViewById(R.id.pager)) mViewPager = null;
    }

    private void initView() {
        // The pager must be found before setParams links the switch title to it and before
        // initFragments gives it an adapter.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSwitchTitle=(LormevioSwitchTitle)findViewById(R.id.topswitch);
        mSwitchTitle.setParams(mViewPager, null,this);

        mBackView=(TextView) findViewById(R.id.commen_header_back);
        mBackView.setOnClickListener(this);
        mLabel=(TextView)findViewById(R.id.commen_header_label);
        mLabelImg=(ImageView)findViewById(R.id.top_label_triangle);
        mLabel.setOnClickListener(this);
        mLabelImg.setOnClickListener(this);
        // All three grid menus anchor on mLabelImg and report to onMenuSelected, which tells them
        // apart by the current page, not by the menu that fired.
        mPopupLottery = new LormevioGridMenu(this, MENU_NAMES, this,mLabelImg);
        mPopupLottery.setGridItemSize(2);
        mGuoguanMenu = new LormevioGridMenu(this, GUOGUAN_MENU_NAMES, this,mLabelImg);
        mGuoguanMenu.setGridItemSize(2);
        mResultMenu = new LormevioGridMenu(this, MENU_KAIJIANG, this,mLabelImg);
        mResultMenu.setGridItemSize(2);
        mLabel.setText(MENU_NAMES[BdBuycenterFragment.pos]);
        mBackView.setText("北京单场");

        mTouzhuFilterView=(ImageView)findViewById(R.id.commen_header_filtergame);
        mTouzhuFilterView.setOnClickListener(this);
        mTouzhuFilterView.setVisibility(View.VISIBLE);

        mSearchView=(ImageView)findViewById(R.id.commen_header_search);
        mSearchView.setOnClickListener(this);
        mHmFilterView=(ImageView)findViewById(R.id.commen_header_filter);
        mHmFilterView.setOnClickListener(this);
        mFilterMenu=new LormevioFilterMenu(this,FILTER_NAMES,this);
        mFilterMenu.setDefPos(HM_DEF_POS);

        initFragments();
    }

    private void initFragments() {
        ArrayList<Fragment> fList = new ArrayList<Fragment>();
        mBuycenter=new BdBuycenterFragment();
        // The buy center also serves as the listener that the header's 投注筛选 icon calls.
        mFilterGameListener = mBuycenter;
        fList.add(mBuycenter);

        mHmFragement = new DCHemaiFragment();
        // The same gid list is passed as the search key when the search icon opens
        // HemaiSearchActivity.
        mHmFragement.setGid("85,86,87,88,89");
        fList.add(mHmFragement);

        mResultFragment = new LotteryResultballFragment();
        Bundle b = new Bundle();
        b.putString("gid", "85");
        mResultFragment.setArguments(b);
        fList.add(mResultFragment);

        mChart = new JingcaiChartFragment();
        mChart.setJingcaiChartGid("850");
        fList.add(mChart);

        /* 判断用户权限 */
        if (Utility.getUserType() != 3) {
            // Added only when the user type is not 3; otherwise the rules page moves from index 5
            // to 4, and pageChange shifts its numbering to match.
            FragmentForecast mForecast = new FragmentForecast();
            mForecast.setGid("85");
            fList.add(mForecast);
        }
        PlayFragment playFragment=new PlayFragment();
        playFragment.setUrl(UrlConfig.bjdcRulesUrl);
        fList.add(playFragment);

        mDCAdapter = new FragmentKeepAdapter(getSupportFragmentManager(), fList);
        mViewPager.setAdapter(mDCAdapter);
        // Keeps one page on each side of the current page attached alongside it.
        mViewPager.setOffscreenPageLimit(1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commen_header_back:
                // Records the click under event 150, with 0 for back and 1 for the label or
                // triangle.
                ClickStatistics.record(getApplicationContext(), "150", ""+0);
                finish();
                break;
            case R.id.commen_header_label:
            case R.id.top_label_triangle:
                ClickStatistics.record(getApplicationContext(), "150", ""+1);
                // Pages 1, 4 and 5 have no menu, so a tap there shows nothing.
                switch (mSwitchTitle.getNowPageId()) {
                    case 0:
                        mPopupLottery.setSelectedPos(BdBuycenterFragment.pos);
                        mPopupLottery.showMenu(v);
                        break;
                    case 2:
                        mResultMenu.setSelectedPos(mResultFragment.getMenuPos());
                        mResultMenu.showMenu(v);
                        break;
                    case 3:
                        // The chart's selected index comes from a static field of
                        // JingcaiChartFragment.
                        mGuoguanMenu.setSelectedPos(JingcaiChartFragment.sMenuPos);
                        mGuoguanMenu.showMenu(v);
                        break;
                }

                break;

            case R.id.commen_header_search://合买搜索
                AnalyticsHelper.onEvent(LotteryBeiDanActivity.this, "10019");
                 Intent intent=new Intent(this,HemaiSearchActivity.class);
                 intent.putExtra("Search_key", "85,86,87,88,89");
                 // FLAG_ACTIVITY_NEW_TASK starts the search screen in a new task.
                 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 startActivity(intent);
                break;
            case R.id.commen_header_filter://合买筛选
                AnalyticsHelper.onEvent(LotteryBeiDanActivity.this, "10020");
                mFilterMenu.showMenu(v);
                break;
            case R.id.commen_header_filtergame://投注筛选

                // Forwarded to the buy center assigned in initFragments; the check only guards
                // against a missing listener.
                if(mFilterGameListener!=null){
                    mFilterGameListener.onFilterClick();
                }

                break;
        }

    }

    @Override
    public void pageChange(int position) {
        ClickStatistics.record(getApplicationContext(), "151", ""+position);
        // When the forecast page is absent, positions from 4 on shift by one so the cases keep
        // their meaning; with user type 3, position 4 becomes case 5, the rules page.
        switch (Utility.getUserType() == 3 && position >= 4 ? position + 1 : position){
            case 0://返回文字为北京单场,图标可见
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.VISIBLE);
                mLabel.setText(MENU_NAMES[BdBuycenterFragment.pos]);
                mBackView.setText("北京单场");
                break;
            case 1://返回文字为北京单场,不可点击
                mLabel.setClickable(false);
                mLabel.setText("合买");
                mBackView.setText("北京单场");
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.VISIBLE);
                mHmFilterView.setVisibility(View.VISIBLE);
                mTouzhuFilterView.setVisibility(View.GONE);
                break;
            case 2://返回文字为北京单场,图标可见
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mLabel.setText(MENU_KAIJIANG[mResultFragment.getMenuPos()]+"开奖");
                mBackView.setText("北京单场");
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                break;
            case 3://返回文字为北京单场,图标可见
                mLabel.setClickable(true);
                mLabelImg.setVisibility(View.VISIBLE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                // The chart label uses GUOGUAN_MENU_NAMES, so index 0 reads 全部排行榜.
                mLabel.setText(GUOGUAN_MENU_NAMES[JingcaiChartFragment.sMenuPos]+"排行榜");
                mBackView.setText("北京单场");
                break;

            case 4://预测 返回文字为北京单场,不可点击,隐藏悬浮
                mLabel.setClickable(false);
                mLabel.setText("预测");
                mBackView.setText("北京单场");
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                break;

            case 5://玩法规则 返回文字为北京单场,不可点击,隐藏悬浮
                mLabel.setClickable(false);
                mLabel.setText("玩法规则");
                mBackView.setText("北京单场");
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                break;
            default:
                mLabel.setClickable(false);
                mLabelImg.setVisibility(View.GONE);
                mSearchView.setVisibility(View.GONE);
                mHmFilterView.setVisibility(View.GONE);
                mTouzhuFilterView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onMenuSelected(int position, View v) {
        // The position indexes the menu array of the current page; on page 3, position 1 yields
        // 让球胜平负排行榜 because of the leading 全部.
        switch (mSwitchTitle.getNowPageId()) {
            case 0:
                mLabel.setText(MENU_NAMES[position]);
                mBuycenter.onMenuSelected(position);
                break;
            case 2:
                mLabel.setText(MENU_KAIJIANG[position]+"开奖");
                mResultFragment.onMenuSelected(position);
                break;
            case 3:
                mLabel.setText(GUOGUAN_MENU_NAMES[position]+"排行榜");
                mChart.onMenuSelected(position);
                break;

        }

    }

    @Override
    public void onFilterMenuSelected(int sortType) {
        // The sort index chosen in the filter menu is passed unchanged to the 合买 fragment.
        mHmFragement.setSortType(sortType);
    }
}
