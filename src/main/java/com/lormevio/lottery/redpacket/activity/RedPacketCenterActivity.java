/*
 * Shows the user's red packets in three swipeable tabs: available, to be dispatched, and expired
 * or used up. Each tab is a CommonRedPacketFragmnet given type 1, 2 or 3. Selecting a page maps
 * its position to that type and asks the matching fragment to load. Fragments call updateTitles to
 * put counts into the tab titles. The right title button opens the exchange page for a result, and
 * a successful return refreshes the available tab. initViews must run before initTabs because
 * initTabs uses the pager it finds.
 */
package com.lormevio.lottery.redpacket.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.redpacket.fragment.CommonRedPacketFragmnet;
import com.lormevio.ui.LormevioSwitchTitle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 描述:我的红包页面
 *
 */

public class RedPacketCenterActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    private static final int REQUEST_EXCHANGE_CODE = 100;
    private ViewPager viewPager;
    private LormevioSwitchTitle switchTitle;
    private CommonRedPacketFragmnet availableFragment;
    private CommonRedPacketFragmnet distributeFragment;
    private CommonRedPacketFragmnet invalidFragment;

    /**
     * These hold the last counts shown in the tab titles, and updateTitles compares against them
     * to skip redundant redraws.
     */
    private int availableCount = 0;
    private int distributeCount = 0;
    private int type = 1;//1:可用  2:待派发 3:过期/已用完

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_center);
        initViews();
        initTabs();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.label_center);
        title.setText("我的红包");
        title.setOnClickListener(this);
        TextView rightTitle = (TextView) findViewById(R.id.label_right);
        rightTitle.setText("兑换");
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setOnClickListener(this);
        switchTitle = (LormevioSwitchTitle) findViewById(R.id.redpacket_switch);
        viewPager = (ViewPager) findViewById(R.id.redpacket_pager);

        // The tabs start as 可用(0) and 待派发(0) until updateTitles supplies real counts.
        List<String> titleArray = getTitleArray(0, 0);
        switchTitle.setParams(viewPager, titleArray, null);
    }

    private void initTabs() {
        List<Fragment> fragmentList = new ArrayList<>();

        // Each fragment gets its tab type in the "type" argument, and the list order must match
        // the position-to-type mapping in onPageSelected.
        availableFragment = getCommonRedPacketFragmnet(1);
        distributeFragment = getCommonRedPacketFragmnet(2);
        invalidFragment = getCommonRedPacketFragmnet(3);

        fragmentList.add(availableFragment);
        fragmentList.add(distributeFragment);
        fragmentList.add(invalidFragment);

        FragmentKeepAdapter adapter = new FragmentKeepAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        // A limit equal to the page count keeps all three fragments alive while swiping.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        viewPager.setCurrentItem(0);
        // Loads the first tab explicitly, since type starts at 1; later loads come from
        // onPageSelected.
        updateData();
    }

    private CommonRedPacketFragmnet getCommonRedPacketFragmnet(int type) {
        CommonRedPacketFragmnet fragment = new CommonRedPacketFragmnet();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the center title closes the page.
            case R.id.label_center:
                finish();
                break;
            case R.id.label_right:
                gotoRedPacketExchangePage();
                break;
        }
    }

    /**
     * 跳转到红包兑换页面
     */
    private void gotoRedPacketExchangePage() {
        startActivityForResult(new Intent(this, RedPacketExchangeActivity.class), REQUEST_EXCHANGE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the exchange request refreshes anything, and only the
        // available tab; the other tabs keep their loaded data.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_EXCHANGE_CODE) {
            if (availableFragment != null) {
                availableFragment.updateRedPacketData();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps page positions 0, 1 and 2 to types 1, 2 and 3; any other position keeps the
        // previous type but still reloads it.
        if (position == 0) {
            type = 1;
        } else if (position == 1) {
            type = 2;
        } else if (position == 2) {
            type = 3;
        }
        updateData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 加载当前页面的红包数据
     */
    private void updateData() {
        // Each call makes the current tab's fragment load again, so swiping back to a tab reloads
        // it; a type outside 1 to 3 does nothing.
        switch (type) {
            case 1:
                availableFragment.loadRedPacketData();
                break;
            case 2:
                distributeFragment.loadRedPacketData();
                break;
            case 3:
                invalidFragment.loadRedPacketData();
                break;
        }
    }

    /**
     * 更新可用红包和待派发红包的数量
     */
    public void updateTitles(int available, int distribute) {
        // Skips the title rebuild when both counts are unchanged; for example, a second call with
        // (3, 0) returns here.
        if (availableCount == available && distributeCount == distribute) {
            return;
        }
        availableCount = available;
        distributeCount = distribute;
        List<String> titleArray = getTitleArray(available, distribute);
        // switchTitle is set only in initViews, so a call before that only records the counts.
        if (switchTitle != null) {
            switchTitle.updateTabTitles(titleArray);
        }
    }

    private List<String> getTitleArray(int available, int distribute) {
        // Counts are formatted with the default locale, and the third title carries no count;
        // Arrays.asList returns a fixed-size list backed by this array.
        String[] titles = new String[]{String.format(Locale.getDefault(), "可用(%1$d)", available),
                String.format(Locale.getDefault(), "待派发(%1$d)", distribute), "过期/用完"};
        return Arrays.asList(titles);
    }
}
