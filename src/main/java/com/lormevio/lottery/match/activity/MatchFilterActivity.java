/*
 * Shows a match filter screen with two pages, 竞彩足球 and 北京单场, each a FragmentMatchFilter, and
 * forwards header and quick-filter actions to whichever page is current. The intent supplies kind,
 * filter type, whether 北京单场 is active and the previous selection list. That list goes only to the
 * page isBJDC points at, and the switch title starts there. pageChange keeps mCurrentPosition in
 * step with the pager and turns on MatchDataDispatcher single mode for page 1. onClick and
 * onSegmentedGroupClick use that position to choose the fragment for confirming and for the all,
 * reverse and five-leagues filters.
 */
package com.lormevio.lottery.match.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lormevio.adapters.FragmentKeepAdapter;
import com.lormevio.common.widget.LormevioBadgedSwitchTitle;
import com.lormevio.common.widget.SegmentedGroup;
import com.lormevio.lottery.BaseActivity;
import com.lormevio.lottery.R;
import com.lormevio.lottery.match.dispatch.MatchDataDispatcher;
import com.lormevio.lottery.match.fragment.FragmentMatchFilter;

import java.util.ArrayList;
import java.util.Arrays;

public class MatchFilterActivity extends BaseActivity implements View.OnClickListener,
        LormevioBadgedSwitchTitle.PageChangeListener, SegmentedGroup.OnSegmentedGroupClickListener {

    /**
     * Filter codes handed to the current fragment's updateMatchFilterResult.
     */
    public static final int TYPE_ALL = 1;
    public static final int TYPE_REVERSE = 2;
    public static final int TYPE_FIVE_LEAGUES = 3;

    /**
     * Title order matches fragment order: index 0 is the non-single page, index 1 the single page.
     */
    private static final String[] TITLES = {"竞彩足球", "北京单场"};
    private SegmentedGroup mSegmentedGroup;
    private LormevioBadgedSwitchTitle mSwitchTitle;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    private ArrayList<String> mSelectList;
    /**
     * Starts at 0 and changes only through pageChange.
     */
    private int mCurrentPosition;

    private boolean isBJDC;

    private int kind;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_filter);
        handleIntent(getIntent());
        initViews();
        initMatchFilterTabs();
    }

    /**
     * Defaults are kind 1, TYPE_ALL and false; a missing selection list stays null, and a null
     * intent leaves all fields at their Java defaults.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            kind = intent.getIntExtra("kind", 1);
            type = intent.getIntExtra("type", TYPE_ALL);
            isBJDC = intent.getBooleanExtra("lottery_bgdc", false);

            mSelectList = intent.getStringArrayListExtra("filterSelectList");
        }
    }

    private void initViews() {
        //Title bar
        final TextView titleView = (TextView) findViewById(R.id.label_center);
        titleView.setText("赛事筛选");
        titleView.setOnClickListener(this);

        final TextView confirmView = (TextView) findViewById(R.id.label_right);
        confirmView.setText("确定");
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setOnClickListener(this);


        //Switch title
        mSwitchTitle = (LormevioBadgedSwitchTitle) findViewById(R.id.match_filter_switch);
        mSegmentedGroup = (SegmentedGroup) findViewById(R.id.match_filter_control);
        // -1 keeps every segment unhighlighted.
        mSegmentedGroup.setSelectedIndex(-1);
        mSegmentedGroup.setOnSegmentedGroupClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.match_filter_viewpager);
        mSwitchTitle.setParams(mViewPager, Arrays.asList(TITLES), this);

        findViewById(R.id.match_filter_all).setOnClickListener(this);
        findViewById(R.id.match_filter_reverse).setOnClickListener(this);
        findViewById(R.id.match_filter_fiveleagues).setOnClickListener(this);
    }

    private void initMatchFilterTabs() {
        fragmentList = new ArrayList<Fragment>();
        // The third argument marks the single page; the selection list goes to page 0 when isBJDC
        // is false and to page 1 when it is true.
        final FragmentMatchFilter tableFragment =FragmentMatchFilter.getInstance(kind, type, false,
                            isBJDC ? null : mSelectList);
        final FragmentMatchFilter digitalFragment = FragmentMatchFilter.getInstance(kind, type, true,
                            isBJDC ? mSelectList : null);
        fragmentList.add(tableFragment);
        fragmentList.add(digitalFragment);
        final FragmentKeepAdapter adapter = new FragmentKeepAdapter(getSupportFragmentManager(),fragmentList);
        // A limit equal to the page count keeps both fragments alive while switching pages.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        mViewPager.setAdapter(adapter);
        // Opens on the page that received the selection list.
        mSwitchTitle.refreshPos(isBJDC ? 1 : 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_center:
                onBackClick();
                break;
            // Confirm delegates to the current page's fragment; nothing happens before the
            // fragment list exists.
            case R.id.label_right:
                if (fragmentList != null && !fragmentList.isEmpty()) {
                    final Fragment fragment = fragmentList.get(mCurrentPosition);
                    if (fragment instanceof FragmentMatchFilter) {
                        ((FragmentMatchFilter) fragment).onMatchFilterCompleted();
                    }
                }
                break;
            case R.id.match_filter_all:
                updateMatchFilterResult(TYPE_ALL);
                break;
            case R.id.match_filter_reverse:
                updateMatchFilterResult(TYPE_REVERSE);
                break;
            case R.id.match_filter_fiveleagues:
                updateMatchFilterResult(TYPE_FIVE_LEAGUES);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    private void onBackClick() {
        finish();
    }

    @Override
    public void onSegmentedGroupClick(int oldIndex, int newIndex) {
        // Clears the highlight on every click so segments act as one-shot buttons; indexes 0, 1
        // and 2 map to all, reverse and five leagues, and a click reporting no index change is
        // ignored.
        mSegmentedGroup.setSelectedIndex(-1);
        if (oldIndex != newIndex) {
            if (newIndex == 0) {
                updateMatchFilterResult(TYPE_ALL);
            } else if (newIndex == 1) {
                updateMatchFilterResult(TYPE_REVERSE);
            } else if (newIndex == 2) {
                updateMatchFilterResult(TYPE_FIVE_LEAGUES);
            }
        }
    }

    /**
     * The parameter shadows the type field; the call is a no-op when the fragment list is null or
     * empty.
     */
    public void updateMatchFilterResult(int type) {
        if (fragmentList != null && !fragmentList.isEmpty()) {
            final Fragment fragment = fragmentList.get(mCurrentPosition);
            if (fragment instanceof FragmentMatchFilter) {
                ((FragmentMatchFilter) fragment).updateMatchFilterResult(type);
            }
        }
    }

    @Override
    public void pageChange(int position) {
        // Page 1 is the single page, so single mode is on exactly while it is shown.
        mCurrentPosition = position;
        MatchDataDispatcher.setSingleMode(mCurrentPosition == 1);
    }
}
