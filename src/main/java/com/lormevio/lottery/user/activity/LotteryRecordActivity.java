/*
 * Shows betting records in six LotteryRecordFragment tabs inside a ViewPager, with a grid menu in
 * the header for choosing a lottery category. The shown tab index (type) and the chosen category
 * code (mGid) together decide which fragment reloads and with what filter. onCreate reads type
 * from the intent, builds the menu arrays from CATEGORY, wires the header views, then creates the
 * fragments and selects the tab. After that, page changes and menu picks each call updateData,
 * which refreshes only the fragment of the current tab.
 */
package com.lormevio.lottery.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.data.TouzhuRecord;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.user.fragment.LotteryRecordFragment;
import com.lormevio.lottery.user.utils.ObjectUtils;
import com.lormevio.ui.LormevioGridMenu;
import com.lormevio.ui.LormevioSwitchTitle;
import com.lormevio.utils.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LotteryRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        LormevioGridMenu.MenuSelectedCallbak {

    private LormevioGridMenu mPopupLottery;
    private ImageView mTriangleView;
    private ViewPager mViewPager;
    private LotteryRecordFragment allFragment;
    private LotteryRecordFragment daikaijiangFragment;
    private LotteryRecordFragment yikaijiangFragment;
    private LotteryRecordFragment zhongjiangFragment;
    private LotteryRecordFragment zhuihaoFragment;
    private LotteryRecordFragment hemaiFragment;
    private TextView mCategory;
    /**
     * Index of the shown tab, 0 to 5; set from the intent's "type" extra and from onPageSelected.
     */
    private int type = 0;
    private static final String TAG = "LotteryRecordActivity";
    /**
     * Each row is a menu label and its category code, and row 0 has an empty code. initMenuData
     * splits the columns into mMenuArray and mGidArray, so menu index i maps to code i.
     */
    private static final String[][] CATEGORY = { { "全部彩种", "" }, { "双色球", "01" }, { "大乐透", "50" },
            { "福彩3D", "03" }, { "排列三", "53" }, { "排列五", "52" }, { "七星彩", "51" }, { "七乐彩", "07" }, { "11选5", "54" },
            { "沪11选5", "57" }, { "粤11选5", "59" }, { "广东11选5", "55" }, { "十一运夺金", "56" }, { "时时彩", "04" },
            { "快3", "06" }, { "福彩快3", "08" }, { "江苏快3", "09" }, { "新快3", "10" }, { "快乐扑克3", "58" }, { "胜负过关", "84" },
            { "任选九", "81" }, { "胜负彩", "80" }, { "竞彩足球", "900" }, { "竞彩篮球", "940" }, { "北京单场", "850" } };
    private ArrayList<TouzhuRecord> mAllData;
    private String[] mMenuArray;
    private String[] mGidArray;
    /**
     * Category code of the last menu pick; it stays null until the first pick and is passed to
     * fragment refreshes as the filter.
     */
    private String mGid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_record);
        dealIntent(getIntent());
        // initMenuData must run before initViews, which reads mMenuArray for the header label and
        // grid menu; initViews must run before initTabs, which needs mViewPager.
        initMenuData();
        initViews();
        initTabs();
    }

    private void dealIntent(Intent intent) {
        type = intent.getIntExtra("type", 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent; the type field is refreshed
        // and the pager is moved to the matching tab.
        setIntent(intent);
        dealIntent(intent);
        // Moves to the requested tab; if it differs from the current tab, onPageSelected refreshes
        // it.
        mViewPager.setCurrentItem(type);
    }

    private void initMenuData() {
        mAllData = new ArrayList<TouzhuRecord>();
        mMenuArray = new String[CATEGORY.length];
        mGidArray = new String[CATEGORY.length];
        for (int i = 0; i < CATEGORY.length; i++) {
            String[] item = CATEGORY[i];
            mMenuArray[i] = item[0];
            mGidArray[i] = item[1];
        }
    }

    private void initViews() {
        TextView tvBack = (TextView) findViewById(R.id.commen_header_back);
        tvBack.setText(getString(R.string.touzhu_record));
        tvBack.setOnClickListener(this);

        mCategory = (TextView) findViewById(R.id.commen_header_label);
        mCategory.setVisibility(View.VISIBLE);
        mCategory.setOnClickListener(this);
        mCategory.setText(mMenuArray[0]);
        mTriangleView = (ImageView) findViewById(R.id.top_label_triangle);
        mTriangleView.setVisibility(View.VISIBLE);

        mPopupLottery = new LormevioGridMenu(this, mMenuArray, this, mTriangleView);
        mPopupLottery.setGridItemSize(3);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        LormevioSwitchTitle lormevioSwitch = (LormevioSwitchTitle) findViewById(R.id.topswitch);
        List<String> texts = Arrays.asList("全部", "待开奖", "已开奖", "中奖", "追号", "合买");
        // Six labels, in the same order as the fragments added in initTabs.
        lormevioSwitch.setParams(mViewPager, texts, null);
    }

    private void initTabs() {
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

        allFragment = getLotteryRecordFragment(0);
        daikaijiangFragment = getLotteryRecordFragment(1);
        yikaijiangFragment = getLotteryRecordFragment(2);
        zhongjiangFragment = getLotteryRecordFragment(3);
        zhuihaoFragment = getLotteryRecordFragment(4);
        hemaiFragment = getLotteryRecordFragment(5);

        fragmentList.add(allFragment);
        fragmentList.add(daikaijiangFragment);
        fragmentList.add(yikaijiangFragment);
        fragmentList.add(zhongjiangFragment);
        fragmentList.add(zhuihaoFragment);
        fragmentList.add(hemaiFragment);

        FragmentKeepAdapter mAdapter = new FragmentKeepAdapter(
                getSupportFragmentManager(), fragmentList);

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // A limit equal to the tab count keeps all six tabs' views alive while swiping instead of
        // tearing down distant ones.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        // The listener is added first so this call reaches onPageSelected. For a non-zero type the
        // pager reports a page change and that tab is loaded. Tab 0 is already current, so no
        // event fires and updateData is called directly.
        mViewPager.setCurrentItem(type);
        if (type == 0) {
            updateData();
        }
    }

    private LotteryRecordFragment getLotteryRecordFragment(int type) {
        LotteryRecordFragment fragment = new LotteryRecordFragment();
        Bundle bundle = new Bundle();
        // The tab index becomes the fragment's "type" argument, matching its position in the
        // pager.
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.commen_header_back:
            finish();
            break;
        case R.id.commen_header_label:
            mPopupLottery.showMenu(v);
            break;
        }
    }

    @Override
    public void onMenuSelected(int position, View view) {
        // For example, position 2 gives code "50" and the label from row 2 of CATEGORY.
        String gid = mGidArray[position];
        // Picking the category that is already chosen does nothing, so no extra reload happens.
        if (!ObjectUtils.isEqual(mGid, gid)) {
            String category = mMenuArray[position];
            mCategory.setText(category);
            mGid = gid;

            Logger2.log(TAG, "category = " + category + "\ngid = " + mGid);
            // Only the current tab reloads with the new code; other tabs pick it up when they are
            // next selected, since onPageSelected also calls updateData.
            updateData();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int type) {
        // Stored before updateData, which dispatches on this field.
        this.type = type;
        updateData();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    private void updateData() {
        // Values outside 0 to 5 match no case and refresh nothing.
        switch (type) {
        case 0:
            allFragment.updateLotteryRecordData(mGid);
            break;
        case 1:
            daikaijiangFragment.updateLotteryRecordData(mGid);
            break;
        case 2:
            yikaijiangFragment.updateLotteryRecordData(mGid);
            break;
        case 3:
            zhongjiangFragment.updateLotteryRecordData(mGid);
            break;
        case 4:
            // This tab is always refreshed with a null code, so the category pick never filters
            // it.
            zhuihaoFragment.updateLotteryRecordData(null);
            break;
        case 5:
            hemaiFragment.updateLotteryRecordData(mGid);
            break;
        }
    }
}
